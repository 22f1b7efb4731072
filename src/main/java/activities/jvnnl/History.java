/*
 * Shows a six-month bill and payment history for the logged-in account. onCreate binds the list
 * and the export link, then runs GetBillHistory. That task fetches bill and payment JSON off the
 * main thread into arrayBill and arrayPay, and also publishes the bills in the static billDetails.
 * When both replies arrive without HTML, setBillHistory matches each record's date to one of the
 * months from lastSixMonths and builds one list row per month that has a bill or a payment;
 * otherwise an information dialog is shown.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends Activity {

	ListView listViewPayHistory;
	/**
	 * Payment records from the payments reply; onPreExecute resets this to an empty array, so
	 * later length checks never see null.
	 */
	private JSONArray arrayPay;
	/**
	 * Bill records from the bill reply; like arrayPay, it is reset to empty before each load.
	 */
	private JSONArray arrayBill;
	/**
	 * Static copy of the parsed bill array that other classes can read; it is left unchanged when
	 * the bill reply is missing or cannot be parsed.
	 */
	public static JSONArray billDetails;
	TextView exportView;

	/**
	 * Returns six labels in "MMMM-yyyy" form (full month name, hyphen, four-digit year, default
	 * locale), newest first, as i runs 0, -1 ... -5 as the month offset. The labels must match
	 * what AmrMethods.onlyStringMonth yields for record dates, because setBillHistory compares
	 * them as strings.
	 */
	private ArrayList<String> lastSixMonths() {

		ArrayList<String> lastSixMonths = new ArrayList<>();
		for (int i = 0; i > -6; i--) {
			SimpleDateFormat monthDate = new SimpleDateFormat("MMMM-yyyy");
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, i);
			String month_name = monthDate.format(cal.getTime());
			lastSixMonths.add(month_name);
		}
		return lastSixMonths;
	}

	/**
	 * Loads bills and then payments in doInBackground. A non-cancelable progress dialog opened in
	 * onPreExecute blocks the screen until onPostExecute dismisses it.
	 */
	private class GetBillHistory extends AsyncTask<Void, Void, Void> {

		private ProgressDialog myProgressDialog;

		/**
		 * Raw server replies; onPostExecute treats null or any reply containing "html" as the
		 * server being down.
		 */
		String billResponse = null;
		String paymentResponse = null;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SendRequest sendRequest = new SendRequest();

				// a failure while loading bills still lets the payments be loaded
				try {
					System.out.println(Login.User_sdo +"    " +Login.User_Account_no);

					billResponse = sendRequest.getBillDetails("balance/accountid/NCMS",
							Login.User_sdo, Login.accountId);

					System.out.println("++++++++++++++++>>>>>> BILL History >>>>>>++++++++++++++++++"+billResponse);

					if (billResponse != null && !billResponse.contains("html")) {

						// The reply is parsed only when it carries both the list key and a
						// reading-date field; otherwise arrayBill stays empty.
						if (billResponse.contains("ncmsBillInfo") && billResponse.contains("rdngdate")) {

							JSONObject billObj = new JSONObject(billResponse);

							try {
								arrayBill = new JSONArray(billObj.getString("ncmsBillInfo"));

								billDetails = arrayBill;
							} catch (Exception e) {
								// The key may hold a single object rather than an array, so the
								// JSONArray constructor throws and the object is wrapped as a
								// one-element array instead.
								try {
									arrayBill = new JSONArray();
									JSONObject obj = new JSONObject(billObj.getString("ncmsBillInfo"));
									arrayBill.put(obj);

									billDetails = arrayBill;
								} catch (Exception e1) {
									e1.printStackTrace();

								}
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Payments are requested with a different office code and account number from
					// the bill request above.
					paymentResponse = sendRequest.getBillDetails("payments/NCMS",
							ActivityHome.cescTRMSdocode, Login.User_Account_no);

					System.out.println("++++++++++++++++>>>>>> PAYMENT bill history >>>>>>++++++++++++++++++"+paymentResponse);

					if (paymentResponse != null && !paymentResponse.contains("html")) {

						// Same array-or-single-object handling as for bills, gated on the recdate
						// field.
						if (paymentResponse.contains("ncmsPaymentInfo") && paymentResponse.contains("recdate")) {

							JSONObject obj = new JSONObject(paymentResponse);

							try {
								arrayPay = new JSONArray(obj.getString("ncmsPaymentInfo"));
							} catch (Exception e) {
								try {
									arrayPay = new JSONArray();
									JSONObject paydt = new JSONObject(obj.getString("ncmsPaymentInfo"));
									arrayPay.put(paydt);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			myProgressDialog.dismiss();
			try {
				// Either reply being missing or HTML leads to serverDown, even if the other reply
				// parsed.
				if (billResponse == null || paymentResponse == null || billResponse.contains("html")
						|| paymentResponse.contains("html")) {

					serverDown();
				} else {

					// Rows are built when at least one list is non-empty; if both are empty, the
					// connection-problem dialog is shown instead.
					if (arrayBill.length() > 0 || (arrayPay.length() > 0)) {
						try {
							setBillHistory();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						new AlertDialog.Builder(History.this)
								.setTitle(getResources().getString(R.string.information))
								.setMessage(getResources().getString(
										R.string.connectionProblemTryAgain))
								.setPositiveButton(
										getResources().getString(R.string.ok), null)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = new ProgressDialog(History.this);
			myProgressDialog.setMessage("Getting Details...");
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
			arrayPay = new JSONArray();
			arrayBill = new JSONArray();
		}
	}

	private void serverDown() {
		new AlertDialog.Builder(History.this)
				.setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(R.string.serverDown))
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.show();
	}

	/**
	 * Builds the list rows and binds them through SimpleAdapter. The from and to arrays pair each
	 * map key with a view id in custom_pay_histo_list by index, so both must keep the same order.
	 * Requires arrayPay and arrayBill to be non-null.
	 */
	private void setBillHistory() {
		List<HashMap<String, String>> aList = new ArrayList<>();
		ArrayList<String> lastSixMonths = lastSixMonths();

		String[] from = {"txtPaidAmount", "txtPaidMode", "txtMonth", "txtBillAmount", "txtUnitCosumption", "txtTitlePayAmount", "txtTitlePayMode", "txtTitleBillAmount", "txtTitleBillConsumption",};
		int[] to = {R.id.txtPaidAmount, R.id.txtPaidMode, R.id.txtMonth, R.id.txtBillAmount, R.id.txtUnitCosumption, R.id.txtTitlePayAmount, R.id.txtTitlePayMode, R.id.txtTitleBillAmount, R.id.txtTitleBillConsumption};
		try {
			for (int i = 0; i < lastSixMonths.size(); i++) {

				String getMonth = lastSixMonths.get(i).trim();
				System.out.println(getMonth+" MONTHHHHHHHHHHHHHH");

				HashMap<String, String> hasMap = new HashMap<>();
				hasMap.put("txtMonth", getMonth);
				// Counted first so the summing loop below can tell a month with no payment at all
				// from a record that only belongs to another month.
				int payNumPerMonth = 0;

				// calculating number of payments per month
				for (int j = 0; j < arrayPay.length(); j++) {
					JSONObject obj = arrayPay.getJSONObject(j);
					if (AmrMethods.onlyStringMonth(obj.getString("recdate")).trim().equals(getMonth)) {
						payNumPerMonth++;

						System.out.println("payNumPerMonth= " + payNumPerMonth + "         ===============");
					}
				}

				// Running total of the month's payments. With amounts 100 and 250.5 it reaches
				// 350.5, and the formatted total is rewritten after each match. The mode shown
				// comes from the last matching record.
				double areraysum = 0;
				for (int j = 0; j < arrayPay.length(); j++) {
					JSONObject obj = arrayPay.getJSONObject(j);

					if (AmrMethods.onlyStringMonth(obj.getString("recdate")).trim().equals(getMonth)) {

						areraysum = areraysum + Double.parseDouble(obj.getString("amount"));
						hasMap.put("txtPaidAmount", AmrMethods.currencyConverter(areraysum + ""));

						hasMap.put("txtPaidMode", obj.getString("paymentmode"));
						hasMap.put("txtTitlePayAmount", getResources().getString(R.string.payments));
						hasMap.put("txtTitlePayMode", getResources().getString(R.string.paymentMode));
					} else if (payNumPerMonth <= 0) {
						hasMap.put("txtPaidAmount", "");
						hasMap.put("txtPaidMode", "");
						hasMap.put("txtTitlePayAmount", "");
						hasMap.put("txtTitlePayMode", getResources().getString(R.string.noPayment));
					}
				}

				for (int j = 0; j < arrayBill.length(); j++) {

					JSONObject obj1 = arrayBill.getJSONObject(j);

					String billDate = obj1.getString("rdngdate").trim();
					String billNo = obj1.getString("billno");

					// entries without a reading date or with bill number 0/1 are skipped
					if (!billDate.equalsIgnoreCase("null") && !billDate.isEmpty() && !billNo.equals("0") && !billNo.equals("1")) {
						// The first valid bill in this month fills the bill fields and ends the
						// loop, overwriting any placeholders written for earlier non-matching
						// bills.
						if (AmrMethods.onlyStringMonth(billDate).trim().equals(getMonth)) {

							hasMap.put("txtUnitCosumption", obj1.getString("units") + " ("
									+ getResources().getString(R.string.units) + ")");
							hasMap.put("txtBillAmount",
									AmrMethods.currencyConverter(obj1.getString("netamtdue")));
							hasMap.put("txtTitleBillAmount",
									getResources().getString(R.string.bills));
							hasMap.put("txtTitleBillConsumption",
									getResources().getString(R.string.usage));

							break;
						} else {
							hasMap.put("txtUnitCosumption", "");
							hasMap.put("txtBillAmount", "");
							hasMap.put("txtTitleBillAmount", "");
							hasMap.put("txtTitleBillConsumption",
									getResources().getString(R.string.boBill));
						}
					}

				}

				// a missing title means there was no bill or payment data at all
				String billConsumption = hasMap.get("txtTitleBillConsumption");
				String payMode = hasMap.get("txtTitlePayMode");
				// The row is kept unless the bill title is absent or the no-bill text, and the pay
				// title is absent or the no-payment text. Months with neither are dropped; the
				// comparisons use trimmed strings.
				if (!((billConsumption == null || billConsumption.trim()
						.equals(getResources().getString(R.string.boBill).trim())) && (payMode == null || payMode
						.trim()
						.equals(getResources().getString(R.string.noPayment).trim())))) {
					aList.add(hasMap);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleAdapter adapter = new SimpleAdapter(this, aList, R.layout.custom_pay_histo_list, from, to);
		listViewPayHistory.setAdapter(adapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.app_name));
		setContentView(R.layout.payment_history);
		listViewPayHistory = (ListView) findViewById(R.id.listViewPayHistory);
		exportView = (TextView)findViewById(R.id.txtExport);

		exportView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(History.this, BackupMain.class);
				startActivity(intent);
			}
		});


		// Started after listViewPayHistory is assigned, because the task's result handler fills
		// that list.
		new GetBillHistory().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.back_button, menu);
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
	public void onStart() {
		super.onStart();

	}
}
