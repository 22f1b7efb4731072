/*
 * Loads the server's mobile payment page for the logged-in account inside a WebView and keeps the
 * screen on while it is open. onCreate reads the "payableAmount" extra, then webPayMoney sets up
 * the WebView and loads a URL built from SendRequest.serverUrl() and Login.accountId. The hardware
 * back key and the menu back item both lead to one confirmation dialog, whose yes button opens
 * ActivityHome and finishes this screen.
 */
package com.veldavex.payment;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

public class PaynimoWebView extends Activity {

	String payableAmount;

	/**
	 * Cancel, or a touch outside the dialog since it is cancelable, simply closes it and leaves
	 * the payment page as it is.
	 */
	private void backPressAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PaynimoWebView.this);
		builder.setCancelable(true).setTitle(R.string.information)
				.setMessage(R.string.goBackDashboard)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(PaynimoWebView.this,
								ActivityHome.class));
						finish();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void webPayMoney() {
		
		String accountID = "", consumerName = "", mobileNum = "";
		WebView browser = (WebView) findViewById(R.id.webViewPayU);
		browser.setWebViewClient(new MyBrowser());
		browser.getSettings().setLoadsImagesAutomatically(true);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		browser.getSettings().setDomStorageEnabled(true);
		try {
			consumerName = Login.consumername;
			System.out.println(consumerName);
			mobileNum = Login.phoneNum;
			System.out.println(mobileNum);
			String emailID = Login.emailId;
			System.out.println(emailID);
			String username = Login.User_sdo;
			System.out.println(username);
			accountID = Login.User_Account_no;
			System.out.println(accountID);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Session Time Out. Please Login Agin", Toast.LENGTH_LONG).show();
			startActivity(new Intent(PaynimoWebView.this, Login.class));
		}
		// The account parameter in the URL comes from Login.accountId.
		String mobilePayUrl = SendRequest.serverUrl() + "pgrs/onlinePaymentThroughMobile?accountID=" + Login.accountId;

		WebSettings webSettings = browser.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		browser.requestFocusFromTouch();
		// This replaces the MyBrowser client set earlier, so from here on a plain WebViewClient
		// handles navigation and pages keep loading inside this WebView.
		browser.setWebViewClient(new WebViewClient());
		browser.setWebChromeClient(new WebChromeClient());

		System.out.println("++++++++++++++++++++++" + mobilePayUrl);
		
		browser.loadUrl(mobilePayUrl);
		Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		backPressAlert();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payu_gateway);
		// Keeps the display awake for as long as this window is shown, so the screen does not
		// sleep while the payment page is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		payableAmount = intent.getStringExtra("payableAmount");
		webPayMoney();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_back:
			backPressAlert();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Loads every requested URL into the same view and returns true, so links never go to an
	 * outside browser. This only applies while it is the active client.
	 */
	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}
	}

}
