/*
 * Shows one account's outstanding bill for quick payment, then hands off to a checkout screen once
 * the server registers a payment order. On creation it stamps a new order id from the current
 * time. GetAccountDetails then fetches the bill using the site code and account id held statically
 * by QuickBillPayment, fills the text views and stores the balance, name and dates in fields. The
 * pay button needs the terms box ticked and a stored balance above 10, and then TransactionSync
 * posts those fields to the server. On a reply naming the order, TransactionSync starts
 * QuickCheckoutActivity with the amount, while back navigation asks before returning to
 * QuickBillPayment.
 */
package com.veldavex.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.QuickBillPayment;
import consumerapp.bsmart.veldavex.cesc.QuickCheckoutActivity;
import consumerapp.bsmart.veldavex.cesc.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickPaynActivity extends Activity {

    /**
     * Set from the bill's reading date by GetAccountDetails and sent as rdingDate by
     * TransactionSync; it stays null until a bill has loaded.
     */
    String readingDate;

    /**
     * Used both to parse the reading date and to format the derived due date, so both strings
     * share the day/month/year form; onCreate declares its own local formatter for the order id
     * instead.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    TextView accountNoView, consumerNameView, arrearsView, taxView, billDateView, billNoView, netAmountView, dueDateView, termsTextView;

    CheckBox agreeCheckBox;

    /**
     * These are static, so their values outlive this activity instance; payableAmount is reset in
     * every onCreate, while the others keep whatever an earlier bill left until a new one
     * overwrites them.
     */
    public static String payableAmount, CUS_OrderID, consumername, accountno, sitecode, accountid, duedate, billdate;

    Button payButton;

    @Override
    public void onBackPressed() {
        backPressAlert();
    }

    /**
     * Shared by the back key and the menu back item; the cancel button only closes the dialog and
     * leaves this screen as it is.
     */
    private void backPressAlert() {
        new AlertDialog.Builder(this).setCancelable(true).setTitle(R.string.information).setMessage(R.string.goBacktoquick)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(QuickPaynActivity.this, QuickBillPayment.class));
                        // finishAffinity finishes this activity and the ones below it in the task
                        // with the same affinity, so the user does not return here with the fresh
                        // QuickBillPayment screen.
                        finishAffinity();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_payn);

        accountNoView = (TextView) findViewById(R.id.accountNoTextView);
        consumerNameView = (TextView) findViewById(R.id.consumerNameTextView);
        arrearsView = (TextView) findViewById(R.id.arrearsTextView);
        taxView = (TextView) findViewById(R.id.taxTextView);
        billDateView = (TextView) findViewById(R.id.billDateTextView);
        billNoView = (TextView) findViewById(R.id.billNoTextView);
        netAmountView = (TextView) findViewById(R.id.netAmountTextView);
        dueDateView = (TextView) findViewById(R.id.dueDateTextView);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        termsTextView = (TextView) findViewById(R.id.termsandconditions);
        payButton = (Button) findViewById(R.id.btnpay);

        // The order id is sixteen digits: two-digit year, month, day, hour, minute, second, then
        // milliseconds zero-padded to four places, so 123 ms becomes 0123; it is fixed once per
        // onCreate and reused for every pay attempt on this screen.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSSSS");
        CUS_OrderID = dateFormat.format(cal.getTime());
        // Cleared so that the pay check refuses until this screen's own bill lookup has stored a
        // balance.
        payableAmount = null;

        // The lookup is asynchronous and the button below is wired at once, so a tap before the
        // reply finds payableAmount null and gets the minimum-amount toast.
        new GetAccountDetails().execute();

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (agreeCheckBox.isChecked()) {

                    // The null test short-circuits before parsing; the limit is exclusive, so a
                    // balance of "10" or "10.00" is refused and "10.01" is accepted.
                    if (payableAmount == null || Float.parseFloat(payableAmount) <= 10) {

                        Toast.makeText(QuickPaynActivity.this, "Outstanding amount must be greater than Rs.10", Toast.LENGTH_SHORT).show();

                    } else {

                        // the checkout opens once the server has taken the order
                        new TransactionSync().execute();
                    }
                } else {

                    Toast.makeText(QuickPaynActivity.this, "Please agree with terms and conditions to continue !!", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // The terms dialog is not cancelable, so only its own button closes it; reading the terms
        // does not tick the checkbox.
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(QuickPaynActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_agree_alert);
                dialog.setCancelable(false);
                // The button lives in the dialog's layout, so it is looked up through the dialog
                // after setContentView rather than through the activity.
                Button btn_ok = (Button) dialog.findViewById(R.id.btnCancelAlert);

                dialog.show();

                btn_ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.btn_back:
                backPressAlert();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers the payment order with the server and opens checkout on success; its
     * non-cancelable progress dialog keeps the user from tapping pay again while the request runs.
     */
    private class TransactionSync extends AsyncTask<Void, Void, Void> {
        private ProgressDialog myProgressDialog = new ProgressDialog(
                QuickPaynActivity.this);
        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog.setMessage("Please wait....");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

        /**
         * Builds a one-element JSON array carrying the amount twice, as amount and payableAmt,
         * plus the static account data and this screen's order id; any exception is caught and
         * leaves response null, which onPostExecute reports as the server being down.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                SendRequest request = new SendRequest();
                JSONArray requestArray = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("name", consumername);
                object.put("accountId", QuickBillPayment.accountID);
                object.put("rrno", QuickBillPayment.rrno);
                object.put("amount", payableAmount);
                object.put("paymentMode", "Quick Pay Mobile");
                object.put("paymentThrough", "Tech Process");
                object.put("CUS_OrderID", CUS_OrderID);
                // Only the first three characters of the site code are sent; a shorter code throws
                // here, is caught below, and ends as the server-down alert.
                object.put("siteCode", QuickBillPayment.sitecode.substring(0, 3));
                object.put("payableAmt", payableAmount);
                object.put("rdingDate", readingDate);
                object.put("dueDate", duedate);
                object.put("conLogin", "Quick Pay");
                requestArray.put(object);

                response = request.uploadToServer("paymentInitiateToTRM", requestArray);
                System.out.print("Data we are getting from response+++++++" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * The checks run in order: null or any body containing "html" shows the server-down alert,
         * a body containing customerOrderid opens checkout, and any other body only dismisses the
         * progress dialog and leaves the user on this screen.
         */
        @Override
        protected void onPostExecute(Void result) {
            myProgressDialog.dismiss();

            try {

                if (response == null) {
                    serverDown();
                } else if (response.contains("html")) {
                    serverDown();
                } else if (response.contains("customerOrderid")) {
                    // If customerOrderid cannot be parsed, the error is only logged; the checkout
                    // intent below lies outside this try, so checkout still starts.
                    try {
                        JSONObject jObj = new JSONObject(response);
                        response = jObj.getString("customerOrderid");
                        jObj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.print("Response getiing+++++++++++");
                        Log.e("JSON Parser", "Error parsing data " + e.toString());
                    }

                    Intent intent = new Intent(QuickPaynActivity.this, QuickCheckoutActivity.class);
                    // Only the amount travels in the intent; the order id is not put into it.
                    intent.putExtra("payableAmount", payableAmount);
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers a single OK button with no retry, unlike the reload/exit alert of the bill lookup.
     */
    private void serverDown() {

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.serverDown))
                .setPositiveButton(getResources().getString(R.string.ok), null).show();
    }

    /**
     * Used when the lookup answered but found no bill; after dismissal the fields stay empty and
     * payableAmount stays null, so paying is refused.
     */
    private void noRecordsFound() {

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.noBillDetailsFound))
                .setPositiveButton(getResources().getString(R.string.ok), null).show();
    }

    /**
     * Fetches the bill for the account chosen in QuickBillPayment; it is restarted from its own
     * alerts when the reply is unusable.
     */
    private class GetAccountDetails extends AsyncTask<Void, Void, Void> {
        private ProgressDialog myProgressDialog = new ProgressDialog(
                QuickPaynActivity.this);
        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {

                SendRequest request = new SendRequest();
                System.out.println(QuickBillPayment.sitecode + "   " + QuickBillPayment.accountID);
                response = request.getQuickBillDetails("balance/accountid/NCMS", QuickBillPayment.sitecode, QuickBillPayment.accountID);
                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++" + response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Null and "html" are tested first, then the four no-record markers, and only a body
         * containing both ncmsBillInfo and sitecode is parsed; any other body gets the same
         * reload/exit alert as a missing reply.
         */
        @Override
        protected void onPostExecute(Void result) {
            myProgressDialog.dismiss();

            if (response == null) {
                new AlertDialog.Builder(QuickPaynActivity.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.serverDown))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A new task instance is created because an AsyncTask can be
                                // executed only once.
                                new GetAccountDetails().execute();

                            }
                        }).setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit finishes this activity and sends the user to the home screen rather
                        // than back to an earlier screen of the app.
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                }).show();
            } else if (response.contains("html")) {
                System.out.println(response + " +++++++++++RESPONSE");
                new AlertDialog.Builder(QuickPaynActivity.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.serverDown))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new GetAccountDetails().execute();

                            }
                        }).setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                }).show();
            } else if (response.contains("invalidlocationcode")) {
                noRecordsFound();
            } else if (response.contains("norecords")) {
                noRecordsFound();
            } else if (response.equals("[]")) {
                noRecordsFound();
            } else if (response.equals("{}")) {
                noRecordsFound();
            } else if (response.contains("ncmsBillInfo") && response.contains("sitecode")) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // ncmsBillInfo is read as text and parsed again as an array; only its first
                    // element is used, and an empty array leaves every view blank and
                    // payableAmount null.
                    response = jsonObject.getString("ncmsBillInfo");
                    JSONArray jsonArray = new JSONArray(response);

                    if (jsonArray.length() > 0) {
                        JSONObject json = jsonArray.getJSONObject(0);

                        accountNoView.setText(json.getString("accountid"));
                        consumerNameView.setText(json.getString("name"));
                        consumername = json.getString("name");
                        arrearsView.setText(json.getString("arrears"));
                        taxView.setText(json.getString("tax"));
                        billDateView.setText(json.getString("rdngdate"));
                        billdate = json.getString("billdate");
                        billNoView.setText(json.getString("billno"));
                        netAmountView.setText(json.getString("balance"));
                        // The balance text is stored verbatim, so the same string is later tested
                        // against 10 and sent as both amounts.
                        payableAmount = json.getString("balance");
                        readingDate = json.getString("rdngdate");

                        // The due date is the reading date plus 14 days; Calendar.add rolls over
                        // month and year ends, so day 25 of a 31-day month gives day 8 of the next
                        // month.
                        if (json.getString("rdngdate") != null && !json.getString("rdngdate").equals("")) {
                            // A reading date in another form makes parse throw; the catch below
                            // then leaves the due date view empty and duedate unassigned, while
                            // the views filled above keep their text.
                            Date dateone = dateFormat.parse(json.getString("rdngdate"));
                            Calendar c = Calendar.getInstance();
                            c.setTime(dateone);
                            c.add(Calendar.DATE, 14);
                            System.out.print("++++++++++++++++++++++++++++++++++++" + json.put("duedate", dateFormat.format(c.getTime())));
                            dueDateView.setText(dateFormat.format(c.getTime()));
                            duedate = dateFormat.format(c.getTime());
                        } else {
                            // With no reading date, no due date is shown and duedate is not
                            // reassigned here.
                            json.put("duedate", "");
                        }
                    }

                } catch (Exception e) {
                    // A missing key makes getString throw, so filling stops at that key and only
                    // the views set before it keep their values.
                    e.printStackTrace();
                }
            } else {
                new AlertDialog.Builder(QuickPaynActivity.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.serverDown))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new GetAccountDetails().execute();

                            }
                        }).setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(i);
                    }
                }).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
