/*
 * Loads the server's mobile online-payment page into a WebView for the account id that
 * QuickBillPayment holds. onCreate keeps the screen on while the page is open and reads the
 * payableAmount extra. webPayMoney then enables JavaScript and DOM storage on the WebView and
 * loads a URL built from SendRequest.serverUrl(). The back key and the menu back item both ask
 * before returning to QuickBillPayment.
 */
package com.veldavex.payment;

import activities.jvnnl.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.QuickBillPayment;
import consumerapp.bsmart.veldavex.cesc.R;

public class QuickPaynimoWebView extends Activity   {

	/**
	 * Returning true after loadUrl keeps every followed link inside this WebView instead of
	 * handing it to another app.
	 */
	private class MyBrowser extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	String payableAmount;
	
	@Override
	public void onBackPressed() {
		backPressAlert();
	}
	private void backPressAlert() {
		new AlertDialog.Builder(this).setCancelable(true).setTitle(R.string.information).setMessage(R.string.goBacktoquick).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int id) {
				startActivity(new Intent(QuickPaynimoWebView.this,QuickBillPayment.class));
				finishAffinity();
		    }
		}).setNegativeButton(R.string.cancel,null).show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payu_gateway);	

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The value is null when the extra is absent; it is not used to build the payment URL.
		payableAmount=getIntent().getStringExtra("payableAmount");
		webPayMoney();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){
		case R.id.btn_back:
			backPressAlert();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	private void webPayMoney() {
		final WebView webViewS = (WebView) findViewById(R.id.webViewPayU);
		webViewS.setWebViewClient(new MyBrowser());
		webViewS.getSettings().setLoadsImagesAutomatically(true);
		webViewS.getSettings().setJavaScriptEnabled(true);
		webViewS.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webViewS.getSettings().setDomStorageEnabled(true);
		try {
			System.out.println(Login.consumername);
			System.out.println(Login.phoneNum);
			System.out.println(Login.emailId);
			System.out.println(Login.User_sdo);
			System.out.println(Login.User_Account_no);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Session Time Out. Please Login Agin", Toast.LENGTH_LONG).show();
			Intent c=new Intent(this, QuickBillPayment.class);
			startActivity(c);
		}
		// The account id is appended as is, without URL encoding, so it must contain only
		// characters that are valid in a query string.
		final String finalURL = SendRequest.serverUrl() + "pgrs/onlinePaymentThroughMobile?"+"accountID="+QuickBillPayment.accountID;
	
		WebSettings settings = webViewS.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		
		webViewS.requestFocusFromTouch();
		webViewS.setWebViewClient(new WebViewClient());
		webViewS.setWebChromeClient(new WebChromeClient());
		System.out.println("++++++++++++++++++++++"+finalURL);
		webViewS.loadUrl(finalURL);
		// loadUrl returns before the page loads, so this toast appears while the page is still
		// loading.
		Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_LONG).show();
	}

}
