/*
 * Verifies a prepaid consumer account and starts a top-up payment for an amount the user types.
 * onCreate binds the views, stamps an order ID and wires the terms dialog, and onResume attaches
 * the account, pay and top-up handlers. The account handler runs VerifySdoAndAccount, which
 * rejects non-prepaid meters and fills the public static consumer fields on success. The pay
 * handler checks the terms box and the amount rules, then runs TransactionSync, which posts those
 * static fields with the amount and opens the checkout screen when the reply holds an order
 * reference. The pay handler does not read accountVerified, so TransactionSync sends whatever the
 * static fields hold at that moment.
 */
package consumerapp.bsmart.veldavex.cesc;

import activities.jvnnl.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.SendRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickBillRNSPPayment extends Activity
{
    EditText accountIdInput;
    Button payButton, payRnspButton, topupButton;
    TextView termsView, consumerNameView, accountNoView, addressView, amountView;
    AlertDialog dialog;
    /**
     * Static, so the consumer details, amount and order ID survive this instance and are still set
     * when the screen is recreated; VerifySdoAndAccount writes the consumer fields and
     * TransactionSync reads them.
     */
    public static String sitecode, accountID, consumername, payableAmountRNSP, rrno, consumer_address, CUS_OrderID, cons_accountid, prepaid_meter;
    /**
     * Set true only after a prepaid record is stored; while it is true the account button shows
     * the prompt instead of verifying again.
     */
    boolean accountVerified = false;
    CheckBox agreeCheckBox;
    Bundle extras = null;
    String rnspId;

    LinearLayout containerLayout;

    private void serverDown()
    {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.serverDown))
                .setPositiveButton(getResources().getString(R.string.ok), null).show();
    }


    @Override
    public void onBackPressed()
    {
        // Back always opens Home as a fresh start and finishes this screen instead of returning to
        // whatever screen launched it.
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_bill_prepaid);
        accountIdInput = (EditText) findViewById(R.id.txtPassAccountid);
        payButton = (Button) findViewById(R.id.btnpay);

        consumerNameView = (TextView) findViewById(R.id.consumerNameTextView);
        accountNoView = (TextView) findViewById(R.id.accountNoTextView);
        addressView = (TextView) findViewById(R.id.AddessTextView);

        containerLayout = (LinearLayout) findViewById(R.id.containerLayout);

        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        termsView = (TextView) findViewById(R.id.termsandconditions);
        payRnspButton = (Button) findViewById(R.id.btnpayRNSP);
        topupButton = (Button) findViewById(R.id.btnTopcode);

        amountView = (TextView) findViewById(R.id.enterAmtRNSPEditTextView);
        amountView.setText(" ");


        // Null when the launching Intent had no extras; a verified account then shows no details
        // panel and only logs success.
        extras = getIntent().getExtras();


        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSSSS");

        // Sixteen digits from the clock: two-digit year, month, day, hour, minute, second, then
        // milliseconds padded to four places, so 7 ms ends the ID with "0007". TransactionSync
        // sends this value as CUS_OrderID.
        CUS_OrderID = df.format(c.getTime());


        termsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog is not cancelable, so the close button wired below is the only way to
                // dismiss the terms.
                final Dialog dialog = new Dialog(QuickBillRNSPPayment.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_agree_alert);
                dialog.setCancelable(false);
                Button closeButton = (Button) dialog.findViewById(R.id.btnCancelAlert);

                dialog.show();

                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                    }
                });

            }
        });
    }

    /**
     * Has the public single-View signature that a layout onClick attribute requires; it only shows
     * which payment option was chosen and stores nothing, while TransactionSync always sends "Tech
     * Process".
     */
    public void onRadioBtnClicked(View view)
    {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId())
        {
            case R.id.radioBtnBillDesk:
                if (checked)
                {
                    Toast.makeText(this, "Chosen BillDesk", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.radioBtnTechPro:
                if (checked)
                {
                    Toast.makeText(this, "Chosen TechProcess", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Restores the last amount from the static field when the user comes back, for example
        // from the top-up screen.
        amountView.setText(payableAmountRNSP);

        // The handlers are set again on every resume, each replacing the previous listener on the
        // same button, so a button never carries two handlers.
        payRnspButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saved to the static field before validation, so even a rejected value is
                    // what the field shows after the next resume.
                    payableAmountRNSP = (amountView.getText()).toString().trim();
                    if (agreeCheckBox.isChecked()) {

                        // The amount must be above 150. An empty field is rejected here, and
                        // non-numeric text throws into the catch below, which says the same.
                        if (payableAmountRNSP.trim().isEmpty() || (Float.parseFloat(payableAmountRNSP) <= 150)) {

                            Toast.makeText(QuickBillRNSPPayment.this, "Outstanding amount must be greater than Rs.150", Toast.LENGTH_SHORT).show();
                        } else {
                            // Above 5000 the amount must be a multiple of 10: 5005 is refused
                            // here, while 5010 passes on to the next check.
                            if (Double.parseDouble(payableAmountRNSP) > 5000 && Double.parseDouble(payableAmountRNSP) % 10 != 0) {
                                Toast.makeText(QuickBillRNSPPayment.this, "Amout is greater than 5000Rs, please add 10 RS", Toast.LENGTH_SHORT).show();
                            } else if (!(Double.parseDouble(payableAmountRNSP) > 15000) || Double.parseDouble(payableAmountRNSP) % 50 == 0) {

                                // Reached for amounts above 150 up to 15000 that meet the rule
                                // above, or above 15000 when divisible by 50: 15050 is sent, but
                                // 15020 passes the multiple-of-10 rule and is then refused below.
                                new TransactionSync().execute();

                            } else {
                                Toast.makeText(QuickBillRNSPPayment.this, "Amout is greater than 15000Rs,it only add 50 RS", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(QuickBillRNSPPayment.this, "Please agree with terms and conditions to continue !!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Non-numeric text such as "12a" makes the parse throw, and the user sees the
                    // same minimum-amount message as for a low amount.
                    Toast.makeText(QuickBillRNSPPayment.this, "Outstanding amount must be greater than Rs.150", Toast.LENGTH_SHORT).show();
                }


            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountID = accountIdInput.getText().toString().trim();

                // Fewer than 10 characters after trimming, such as "98765", gets the prepaid
                // enter-account dialog, as does any click after a successful verification.
                if (accountID.isEmpty() || accountID == null || accountID.length() < 10 || accountVerified == true) {
                    // no cosumer ID
                    new AlertDialog.Builder(QuickBillRNSPPayment.this).setCancelable(true).setTitle(R.string.information).setMessage(R.string.enterPrepaidaccid).setNegativeButton(R.string.ok, null).show();
                } else {
                    // The lookup finishes later on the UI thread, so the println below shows the
                    // flag as it was before this request.
                    new VerifySdoAndAccount().execute();

                    System.out.println(" valid " + accountVerified);
                }

            }
        });

        topupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens QuickTopuPViewActivity without finishing this screen, so the user can
                // return here afterwards.
                Intent i = new Intent(QuickBillRNSPPayment.this, QuickTopuPViewActivity.class);
                startActivity(i);

            }
        });

    }

    @Override
    protected void onStart() {

        super.onStart();
    }


    private class TransactionSync extends AsyncTask<Void, Void, Void> {

        private ProgressDialog myProgressDialog = null;
        String response = null;

        @Override
        protected Void doInBackground(Void... arg0) {
            // The server call takes an array, so the single payment object is wrapped in a
            // one-element array.
            JSONArray json = new JSONArray();

            JSONObject jo = new JSONObject();


            try {
                jo.put("name", consumername);
                jo.put("accountId", cons_accountid);
                jo.put("rrno", rrno);
                // The amount is sent under both "amount" and "payableAmt", each holding the same
                // validated text.
                jo.put("amount", payableAmountRNSP);
                jo.put("paymentMode", "Quick Pay TopupMobile");
                jo.put("paymentThrough", "Tech Process");
                jo.put("CUS_OrderID", CUS_OrderID);
                jo.put("siteCode", sitecode);
                jo.put("payableAmt", payableAmountRNSP);
                // Reading and due dates do not apply to a top-up, so both are sent as "NA".
                jo.put("rdingDate", "NA");
                jo.put("dueDate", "NA");
                jo.put("conLogin", "Quick Pay RNSP");

                json.put(jo);

                SendRequest sendRequest = new SendRequest();
                // Any exception leaves response null, which onPostExecute reports as a server-down
                // condition.
                response = sendRequest.uploadToServer("paymentInitiateToTRM", json);
                System.out.print("Data we are getting from response+++++++" + response);


            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myProgressDialog = new ProgressDialog(QuickBillRNSPPayment.this);
            myProgressDialog.setMessage("Please Wait....");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }


        @Override
        protected void onPostExecute(Void result) {

            // Dismissed before the reply is examined, so the screen is usable again whatever the
            // outcome.
            myProgressDialog.dismiss();

            try {

                // Replies without "customerOrderid" show the server-down dialog too.
                if (response == null) {
                    serverDown();

                } else if (response.contains("html")) {

                    serverDown();

                } else if (response.contains("customerOrderid")) {
                    String customerOrderid = null;
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        customerOrderid = json.getString("customerOrderid");

                        // This parse only confirms the value is JSON; if it throws, the catch logs
                        // the error and the code still falls through to open checkout.
                        JSONObject jObj = new JSONObject(customerOrderid);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.print("Response getiing+++++++++++");
                        Log.e("JSON Parser", "Error parsing data " + e.toString());
                    }


                    // The amount travels as an Intent extra, while the consumer details stay in
                    // this class's static fields.
                    Intent i = new Intent(QuickBillRNSPPayment.this, QuickCheckoutRNSPPrepaidActivity.class);
                    i.putExtra("payableAmount", payableAmountRNSP);
                    startActivity(i);
                    // Finishing means Back from checkout does not return to this form.
                    finish();
                } else {
                    serverDown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //============== verifying consumer accountID ================

    private class VerifySdoAndAccount extends AsyncTask<Void, Void, Void> {

        private ProgressDialog myProgressDialog;


        String response = null;

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                SendRequest sendRequest = new SendRequest();

                System.out.println(" AccountID =======>  " + accountID);
                response = sendRequest.getRegisterationDetails("consumerInfoByAccId/NCMS", accountID);
                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++" + response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myProgressDialog = new ProgressDialog(QuickBillRNSPPayment.this);
            myProgressDialog.setMessage("Verifiying Account Details");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();

        }


        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            myProgressDialog.dismiss();

            try {
                // A missing reply or an HTML page ends the handler early with the server-down
                // dialog, before any JSON parsing.
                if (response == null) {
                    serverDown();
                    accountVerified = false;
                    return;
                } else if (response.contains("html")) {

                    serverDown();
                    accountVerified = false;
                    return;
                }

                String consumerDetails;
                JSONObject json;
                json = new JSONObject(response);
                // If the reply has no ncmsConnectionInfo key, this throws and the outer catch only
                // logs it, so no dialog appears.
                consumerDetails = json.getString("ncmsConnectionInfo");
                // optJSONObject gives null when the value is not an object, which skips the
                // prepaid test and lets the substring branches decide.
                JSONObject consumerDetailsJsonObject = json.optJSONObject("ncmsConnectionInfo");

                // A "0" prepaid flag rejects the account before any of its details are stored, and
                // accountVerified keeps its old value. A "norecords" reply has no record here and
                // goes on to the branches below.
                if (consumerDetailsJsonObject != null && consumerDetailsJsonObject.getString("prepaidmeter").equals("0")) {
                    dialog = new AlertDialog.Builder(QuickBillRNSPPayment.this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.notAprepaid)).setPositiveButton(getResources().getString(R.string.ok), null).show();
                } else if (response.contains("ncmsConnectionInfo") && response.contains("feedercode")) {

                    String consumerDetails1 = null;
                    JSONObject json1 = null;

                    try {
                        // The value is read as a string and parsed again, so this branch accepts
                        // it both as a nested object and as a string holding JSON.
                        json1 = new JSONObject(response);
                        consumerDetails1 = json1.getString("ncmsConnectionInfo");
                        JSONObject consumerDetailsJsonObject1 = new JSONObject(consumerDetails1);


                        sitecode = consumerDetailsJsonObject1.getString("sitecode").trim();
                        rrno = consumerDetailsJsonObject1.getString("rrno").trim();
                        consumername = consumerDetailsJsonObject1.getString("name").trim();
                        consumer_address = consumerDetailsJsonObject1.getString("address").trim();
                        cons_accountid = consumerDetailsJsonObject1.getString("accountid").trim();
                        // The prepaid flag is stored alongside the other details; a "0" flag never
                        // reaches this point because the first branch catches it.
                        prepaid_meter = consumerDetailsJsonObject1.getString("prepaidmeter").trim();

                        System.out.println(" sitecode+++++++++++++++++++++++++" + sitecode);
                        System.out.println(consumerDetails1 + " data+++++++++++++++++++++++++");
                        accountVerified = true;
                        Toast.makeText(getApplicationContext(), "Valid Account ID", Toast.LENGTH_SHORT).show();

                        // Only a launch with extras shows the details panel and reads RNSPID;
                        // otherwise the lookup succeeds without visible details.
                        if (extras != null) {

                            rnspId = extras.getString("RNSPID");


                            containerLayout.setVisibility(View.VISIBLE);
                            accountNoView.setText(cons_accountid);
                            consumerNameView.setText(consumername);
                            addressView.setText(consumer_address);

                        } else {
                            System.out.println("Sucessfully fetched ");
                        }
                    } catch (Exception e) {
                        // A missing key throws before accountVerified is set, and here the error
                        // is only logged, so the user sees no message.
                        e.printStackTrace();
                    }
                } else if (response.contains("ncmsConnectionInfo") && response.contains("norecords")) {
                    // A "norecords" reply means the server knows no such account.
                    Toast.makeText(getApplicationContext(), "Invalid Account ID", Toast.LENGTH_SHORT).show();
                    accountVerified = false;

                    dialog = new AlertDialog.Builder(QuickBillRNSPPayment.this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.invalidaccid)).setPositiveButton(getResources().getString(R.string.ok), null).show();
                } else {
                    // Any reply outside the branches above is treated as a connection problem so
                    // the user can retry.
                    Toast.makeText(getApplicationContext(), "Invalid Account ID", Toast.LENGTH_SHORT).show();
                    accountVerified = false;


                    dialog = new AlertDialog.Builder(QuickBillRNSPPayment.this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.connectionProblemTryAgain)).setPositiveButton(getResources().getString(R.string.ok), null).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
