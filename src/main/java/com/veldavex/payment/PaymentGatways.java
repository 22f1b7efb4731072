/*
 * Shows the amount due, read from ActivityHome when the screen is created, and lets the user
 * choose how to pay. One image button opens PaynimoWebView straight away with the amount. Another
 * button only works once the terms checkbox is ticked: it runs TransactionSync, which posts the
 * consumer's order details on a background thread and opens CheckoutActivity when the reply
 * carries a customer order id. Click listeners are attached in onResume, so the views looked up in
 * onCreate must already exist by then.
 */
package com.veldavex.payment;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.CheckoutActivity;
import consumerapp.bsmart.veldavex.cesc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentGatways extends Activity {
	CheckBox agreeCheckBox;
	TextView amountText, termsText;
	ImageView paytmButton, zaakPayButton, paynimoButton, payuIndiaButton,
			payuMoneyWebViewButton;
	/**
	 * Starts as "0" and is replaced in onCreate by ActivityHome.amountPayable; it is the value
	 * passed on as the "payableAmount" extra to either next screen.
	 */
	String payableAmount = "0", defaultAmount = "0";
	/**
	 * Static, so the most recently generated order id outlives this activity and other classes can
	 * read it after a payment is started.
	 */
	public static String CUS_OrderID;
	
	/**
	 * Shows a one-button information dialog. It is used whenever the order request gets no usable
	 * reply.
	 */
	private void serverDown() {
		String ok = getResources().getString(R.string.ok);
		String info = getResources().getString(R.string.information);
		String server = getResources().getString(R.string.serverDown);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(info);
		alert.setMessage(server);
		alert.setPositiveButton(ok, null);
		alert.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_gatways);
		amountText = (TextView) findViewById(R.id.txtPayableAmt);
		paytmButton = (ImageView) findViewById(R.id.btnPaytm);
		payuIndiaButton = (ImageView) findViewById(R.id.btnPayuIndia);
		zaakPayButton = (ImageView) findViewById(R.id.btnZaakPay);
		paynimoButton = (ImageView) findViewById(R.id.btnPaynimo);
		payuMoneyWebViewButton = (ImageView) findViewById(R.id.btnPayuMoneyWebView);
		amountText.setText(ActivityHome.amountPayable);
		termsText = (TextView) findViewById(R.id.termsandconditions);
		agreeCheckBox = (CheckBox) findViewById(R.id.agree);
		payableAmount = ActivityHome.amountPayable;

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
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, and each setOnClickListener call replaces the listener set on
		// the previous resume.
		payuMoneyWebViewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PaymentGatways.this,
						PaynimoWebView.class);
				intent.putExtra("payableAmount", payableAmount);
				startActivity(intent);
				// finish() takes this chooser off the back stack, so leaving the next screen does
				// not come back here.
				finish();
			}
		});
		
		paynimoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The order request is only sent when the terms box is ticked; otherwise a toast
				// is shown and nothing is sent.
				if (agreeCheckBox.isChecked()) {
					// the checkout opens once the server has taken the order
					TransactionSync initiatePayment = new TransactionSync();
					initiatePayment.execute();
				} else {
					Toast.makeText(PaymentGatways.this,
							"Please agree with terms and conditions to continue !!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		termsText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(PaymentGatways.this);
				// The dialog has no title and cannot be cancelled with back or an outside touch,
				// so its cancel button is the only way to close it.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_agree_alert);
				dialog.setCancelable(false);

				Button button = (Button) dialog
						.findViewById(R.id.btnCancelAlert);
				dialog.show();
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();

					}
				});
			}
		});
	}

	/**
	 * A new instance is made for each click because an AsyncTask can execute only once.
	 * onPreExecute shows a progress dialog on the UI thread that the user cannot cancel.
	 * doInBackground stores the raw server reply in response, and onPostExecute reads it back on
	 * the UI thread.
	 */
	private class TransactionSync extends AsyncTask<Void, Void, Void> {
		String response = null;
		private ProgressDialog myProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = new ProgressDialog(PaymentGatways.this);
			myProgressDialog.setMessage("Please wait....");
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}

		/**
		 * Any exception while building or sending the request is caught and leaves response null.
		 * For example, a cescTRMSdocode shorter than three characters makes substring throw, and
		 * handleResponse then reports the server as down.
		 */
		protected Void initiatePayment(Void... params) {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("name", Login.consumername);
				jsonObject.put("accountId", ActivityHome.accountID);
				jsonObject.put("rrno", ActivityHome.rrno);
				jsonObject.put("amount", ActivityHome.amountPayable);
				jsonObject.put("paymentMode", "Mobile");
				jsonObject.put("paymentThrough", "Tech Process");

				Calendar calendar = Calendar.getInstance();
				// The order id is the current time as two-digit year, month, day, hour, minute and
				// second, followed by milliseconds zero-padded to four digits, so 7 ms becomes
				// 0007 and the id is 16 digits long.
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSSS");
				CUS_OrderID = sdf.format(calendar.getTime());
				jsonObject.put("CUS_OrderID", CUS_OrderID);
				jsonObject.put("siteCode",
						ActivityHome.cescTRMSdocode.substring(0, 3));
				jsonObject.put("payableAmt", ActivityHome.amountPayable);
				jsonObject.put("rdingDate", ActivityHome.billDate);
				jsonObject.put("dueDate", ActivityHome.due_date);
				jsonObject.put("conLogin", Login.username);
				jsonArray.put(jsonObject);
				System.out.println("paymetinitiate to TRM" + jsonArray);
				SendRequest sr = new SendRequest();
				response = sr.uploadToServer("paymentInitiateToTRM", jsonArray);
				System.out
						.print("Data we are getting from response+++++++"
								+ response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Branches are checked in order. A null reply, or one containing "html", shows the
		 * server-down dialog. A reply containing "customerOrderid" opens checkout. Any other reply
		 * only dismisses the progress dialog and leaves the user on this screen.
		 */
		protected void handleResponse(Void result) {
			myProgressDialog.dismiss();
			try {
				if (response == null) {

					serverDown();
				} else if (response.contains("html")) {
					serverDown();
				} else if (response.contains("customerOrderid")) {

					try {
						JSONObject json = new JSONObject(response);
						String orderDetails = json
								.getString("customerOrderid");
						JSONObject requestObj = new JSONObject(orderDetails);

					} catch (Exception e) {
						e.printStackTrace();
						System.out.print("Response getiing+++++++++++");
						Log.e("JSON Parser", "Error parsing data " + e.toString());
					}
					// This line is reached even when the inner parse fails, because the branch is
					// chosen only by the key appearing in the reply text.
					Intent intent = new Intent(PaymentGatways.this,
							CheckoutActivity.class);
					intent.putExtra("payableAmount", payableAmount);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			return initiatePayment(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			handleResponse(result);
		}
	}
}
