/*
 * Shows the outcome of a prepaid payment and fetches the top-up code for it from the server.
 * onCreate starts two background tasks: one uploads pending general payment records, and one
 * stores the RNSP payment locally and asks the server for the code. The transaction values come
 * from static fields of QuickCheckoutRNSPPrepaidActivity and QuickBillRNSPPayment, and are read
 * both when building requests and when filling the labels. A reply with ReturnCode "0" is written
 * back to the local database and then triggers an upload of pending RNSP records. The status
 * button and the "1599" reply both rerun the same request flow against a status endpoint.
 */
package consumerapp.bsmart.veldavex.cesc;

import activities.jvnnl.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.PaymentDataBaseHandler;
import com.utils.SendRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onCreate starts the network tasks, onStart fills the labels from
 * the checkout screen's static values, and onResume attaches the button handlers.
 */
public class QuickPaymentRNSPSuccess extends Activity {
    TextView successTextView,billNoTextView,timeTextView,amountTextView,topupCodeTextView;
    Button okButton,topUpStatusButton;
    /**
     * Static, so the last token received by either the top-up task or the status task stays
     * readable after this activity is gone; it holds "" when the server returned an empty token.
     */
    public static String encryptedToken;
    AlertDialog alertDialog;
    String appVersion;
    /**
     * Shared by both top-up tasks: set by the local insert in doInBackground, then overwritten by
     * the success update, and read by the success dialog to decide whether to warn the user.
     */
    boolean  paymentSaved=false;

    @Override
    public void onBackPressed() {
        // super is not called, so Back only shows this toast and the screen stays open; the OK
        // button or a dialog's finish() are the ways out.
        Toast.makeText(QuickPaymentRNSPSuccess.this,"Back Press Is Disabled !! Press Ok To Continue",Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, or the later setText and
        // setOnClickListener calls fail with a null view.
        setContentView(R.layout.activity_quick_payment_rnsp_success);
       successTextView         = (TextView)findViewById(R.id.quicktextViewTransactionSuccess);
        billNoTextView              = (TextView)findViewById(R.id.quicktextViewTransactionBillno);
        timeTextView                = (TextView)findViewById(R.id.quicktextViewTransactionTime);
        amountTextView              = (TextView)findViewById(R.id.quicktextViewTransactionAmt);
        topupCodeTextView           = (TextView)findViewById(R.id.quicktextViewTopupCode);
        okButton                    = (Button)findViewById(R.id.quickbtnOk);
        topUpStatusButton           = (Button)findViewById(R.id.topUpStatusBtn);
	      /*
		   * calling  class to update and sync the payment data
		   */
        UpdateSyncPaymentData uSPData2 = new UpdateSyncPaymentData();
        // With the default serial AsyncTask executor, this upload finishes its background work
        // before the top-up task's doInBackground starts, so the new RNSP record is not part of
        // this general sync.
        uSPData2.execute();

	    /*
		   * calling  class to get the top up code
		   */
        AsynRNSPTOPUpCode artoptup = new AsynRNSPTOPUpCode();
        // Its progress dialog cannot be cancelled, so the user waits until the server replies or
        // the request fails.
        artoptup.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
          // Listeners are re-attached on every resume; assigning a new listener replaces the old
          // one, so repeated resumes do not stack handlers.
          okButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // finish() after starting Home removes this screen from the back stack, so Back
                  // from Home does not return here.
                  Intent intent = new Intent(QuickPaymentRNSPSuccess.this,Home.class);
                  startActivity(intent);
                  finish();
              }
          });
        topUpStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //query the status of the top up code
                AsynRNSPTOPpCodeStatus ast = new AsynRNSPTOPpCodeStatus();
                // Each tap starts a new task instance, because an AsyncTask can be executed only
                // once.
                ast.execute();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the labels always show the current static
        // values of the checkout screen.
        successTextView.setText(QuickCheckoutRNSPPrepaidActivity.transIdentifier);
        billNoTextView.setText(QuickCheckoutRNSPPrepaidActivity.merchantTransIdentifier);
        timeTextView.setText(QuickCheckoutRNSPPrepaidActivity.paidDateTime);
        amountTextView.setText(QuickCheckoutRNSPPrepaidActivity.paidAmount);
    }

    /*
   * AsynTask class to sync payment data
   * */
    private class UpdateSyncPaymentData extends AsyncTask<Void, Void, Void>
    {
        /**
         * Stays null if the database read or the upload throws, which makes onPostExecute skip the
         * status update.
         */
        String response = null;
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void doInBackground(Void... unused)
        {
            try
            {
                PaymentDataBaseHandler PDBH2 = new PaymentDataBaseHandler(QuickPaymentRNSPSuccess.this);
                PDBH2.openToRead();
                // Reads the pending general payment rows as a JSON array, and closes the handler
                // before the network call so the database is not held open during the upload.
                JSONArray JA1 = PDBH2.uploadPaymentsData(QuickPaymentRNSPSuccess.this);
                PDBH2.close();
                System.out.println("JA1 PAYMENT : "+JA1);

                System.out.println("Please Wait Syncing PAYMENTS Data");

                SendRequest sh = new SendRequest();
                // Posts the array to the "insertPaymentsDataMobile" action; any exception here is
                // only printed, so a failed sync is silent.
                response = sh.uploadToServer("insertPaymentsDataMobile", JA1);

                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);

            }
            catch (Exception e)
            {
                try
                {
                    e.printStackTrace();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            try
            {
                // A substring check: any reply containing "SUCCESS" anywhere counts as success,
                // and the whole reply text is passed on for the status update.
                if(response != null && response.contains("SUCCESS")){
                    PaymentDataBaseHandler PDBH = new PaymentDataBaseHandler(QuickPaymentRNSPSuccess.this);
                    PDBH.openToWrite();
                    // Returns a count of updated rows; only a count above zero is logged, and zero
                    // causes no further action.
                    int i1 = PDBH.Changesgpastatus(response);
                    PDBH.close();
                    if (i1 > 0) {
                        System.out.println("Successfully Updated Syncstatus!!!");
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
	/*
	 * class to get the top up code
	 */
    private class AsynRNSPTOPUpCode extends AsyncTask<Void, Void, Void>
    {
        SendRequest sh;
        String response = null;
        ProgressDialog dia;
        JSONObject jsonResponse = null;
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Created here rather than in the constructor because onPreExecute runs on the UI
            // thread, where dialogs must be shown.
            dia = new ProgressDialog(QuickPaymentRNSPSuccess.this);

            dia.setMessage(getResources().getString(R.string.pleaseWait));
            dia.setCancelable(false);
            dia.show();
        }

        @Override
        protected Void doInBackground(Void... unused)
        {
            try
            {
                // The request is a one-element array holding a single object, which is the shape
                // uploadToServer takes.
                JSONArray postArray = new JSONArray();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("ComServerId","1043");
                jsonObj.put("TerminalId","1");
                jsonObj.put("AgentNo","2");
                jsonObj.put("transc",QuickCheckoutRNSPPrepaidActivity.transIdentifier);
                // The account ID is the fixed prefix with cons_accountid appended as text; if
                // cons_accountid is null, string concatenation appends the word "null".
                jsonObj.put("accountID","1313215201"+ QuickBillRNSPPayment.cons_accountid);
                jsonObj.put("custorderid",QuickCheckoutRNSPPrepaidActivity.custorderid);
                jsonObj.put("amount",QuickCheckoutRNSPPrepaidActivity.paidAmount);
                postArray.put(jsonObj);
                System.out.println("Array ====== > "+postArray);

                //storing payment data
                Date dt = new Date();
                // Day, month and four-digit year as two, two and four digits joined by hyphens, in
                // the device's current time zone.
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                System.out.println("Current Date time : " + df.format(dt));
                String paymentDate = df.format(dt);

                PaymentDataBaseHandler PDBH = new PaymentDataBaseHandler(QuickPaymentRNSPSuccess.this);
                PDBH.openToWrite();
                // The local record is written before the network call, so it exists even when the
                // server request fails; its result is the first value paymentSaved takes.
                paymentSaved = PDBH.UpdateRNSPPaymentData("1043",
                        "1",
                        "2",
                        QuickCheckoutRNSPPrepaidActivity.transIdentifier,
                        "1313215201"+QuickBillRNSPPayment.cons_accountid,
                        QuickCheckoutRNSPPrepaidActivity.paidAmount,paymentDate);
                PDBH.close();


                sh = new SendRequest();
                // If this call throws, response stays null and onPostExecute shows the server-down
                // dialog.
                response = sh.uploadToServer("RNSPPaymentsDataMobile", postArray);

                System.out.println("printing topup response====>" + response);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void unused)
        {
            try
            {
                super.onPostExecute(unused);
                // Dismissed before the reply is examined, so every branch below, including a parse
                // failure, leaves no progress dialog on screen.
                dia.dismiss();
                System.out.println("response====>"+response);
                // Null means the request failed; text containing "html" is treated as an error
                // page rather than JSON.
                if(response!=null && !response.contains("html"))
                {
                    // A reply that is not a JSON object throws JSONException, which the outer
                    // catch only prints, so no dialog appears in that case.
                    jsonResponse = new JSONObject(response);

                    // A reply without "ReturnCode" (a {"FAILED": reason} reply) reads as "" and
                    // goes on to the "FAILED" branch.
                    if (jsonResponse.optString("ReturnCode").equals("0"))
                    {

                        dia.dismiss();
                        new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(
                                        getResources().getString(
                                                R.string.prepadeSucess))
                                .setPositiveButton("OK",new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        try
                                        {
                                            // getString throws on any missing key, so a success
                                            // reply lacking one field skips the database update
                                            // and the sync that follow, and paymentSaved keeps the
                                            // value set by the earlier local insert.
                                            String ReturnCode = jsonResponse.getString("ReturnCode");
                                            String TransactionNo = jsonResponse.getString("TransactionNo");
                                            String CreditAmount = jsonResponse.getString("CreditAmount");
                                            String CustomerMessage = jsonResponse.getString("CustomerMessage");
                                            String CustomerName = jsonResponse.getString("CustomerName");
                                            String DebtDeducted = jsonResponse.getString("DebtDeducted");
                                            encryptedToken = jsonResponse.getString("EncryptedToken");

                                            //no token yet: let the user query its status
                                            if (encryptedToken.trim().isEmpty()) {
                                                // Lets the user retry through
                                                // AsynRNSPTOPpCodeStatus, which asks the status
                                                // endpoint for the token later.
                                                topUpStatusButton.setVisibility(View.VISIBLE);
                                            } else {
                                                // The regex inserts a space after each run of five
                                                // characters that has more text after it, so
                                                // "ABCDEFGHIJK" becomes "ABCDE FGHIJ K" and a
                                                // ten-character token gets one space and no trailing
                                                // space.
                                                topupCodeTextView.setText("TOPUP CODE REFRENCE\n" + encryptedToken.replaceAll(".....(?=.)", "$0 "));
                                            }
                                            String MeterCreditAmount = jsonResponse.getString("MeterCreditAmount");
                                            String MeterNo = jsonResponse.getString("MeterNo");
                                            String OutstandingDebt = jsonResponse.getString("OutstandingDebt");
                                            String SystemMessage = jsonResponse.getString("SystemMessage");
                                            String TransactionAcknowledgeNo = jsonResponse.getString("TransactionAcknowledgeNo");


                                            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                                            //update payment data to db
                                            PaymentDataBaseHandler PDBH = new PaymentDataBaseHandler(QuickPaymentRNSPSuccess.this);
                                            // Opened and closed inside the click handler, so the
                                            // write happens only after the user confirms the
                                            // success dialog.
                                            PDBH.openToWrite();
                                            // Stores every reply field plus two fixed status
                                            // strings; its boolean result replaces the value from
                                            // the earlier local insert and decides whether the
                                            // toast below is shown.
                                            paymentSaved = PDBH.updateSuccessfulPaymentData(ReturnCode,TransactionNo,CreditAmount,CustomerMessage,CustomerName,DebtDeducted,encryptedToken,MeterCreditAmount,MeterNo,OutstandingDebt,SystemMessage,TransactionAcknowledgeNo,"success","SUCCESS");
                                            PDBH.close();

                                            // Started after the local update so the freshly
                                            // completed RNSP record can be included in the upload.
                                            UpdateSyncPaymentsData uSPData = new UpdateSyncPaymentsData();
                                            uSPData.execute();


                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }


                                        // Runs even after an exception above, so a failed read of
                                        // the reply is reported only through whatever paymentSaved
                                        // last held.
                                        if(paymentSaved==false) {
                                            Toast.makeText(QuickPaymentRNSPSuccess.this, "Unable to save payment data ", Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                    else if (jsonResponse.optString("ReturnCode").equals("1599"))
                    {
                        dia.dismiss();

                        // Unlike the other dialogs, this one does not finish the activity; OK
                        // launches a status query for the same transaction.
                        new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                                .setTitle("Network Error")
                                .setMessage(getResources().getString(R.string.tServerError))
                                .setPositiveButton("OK",new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Reuses the stored transaction values, so the query
                                        // refers to the same payment without asking the user
                                        // again.
                                        AsynRNSPTOPpCodeStatus topupStatus2 = new AsynRNSPTOPpCodeStatus();
                                        topupStatus2.execute();
                                    }
                                }).show();
                    }
                    else if(jsonResponse.has("FAILED"))
                    {
                        dia.dismiss();
                        // The server's own text under "FAILED" becomes the message, and OK returns
                        // to the previous screen rather than to Home.
                        new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(jsonResponse.getString("FAILED"))
                                .setPositiveButton("OK",new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        finish();
                                    }
                                }).show();
                    }
                    else
                    {
                        System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"+response);

                        // Reached for any parsed reply that has none of the known return codes and
                        // no "FAILED" key; the transaction ID is shown so the payment can still be
                        // traced.
                        new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage("Payment has been success unfortunately Top up code not generated ="+ QuickCheckoutRNSPPrepaidActivity.transIdentifier)
                                .setPositiveButton("OK",new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        finish();
                                    }
                                }).show();

                        dia.dismiss();
                    }
                }
                else {
                    // Kept in a field, unlike the other dialogs; the OK button has no handler, so
                    // the user stays on this screen and can use the status button.
                    alertDialog = new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                            .setTitle(getResources().getString(R.string.information))
                            .setMessage(
                                    getResources().getString(R.string.serverDown))
                            .setPositiveButton(
                                    getResources().getString(R.string.ok),null)
                            .show();
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same payload and reply handling as the top-up task, but posted to the status action; started
     * by the status button and by the "1599" dialogs, including its own, so the user can retry
     * repeatedly.
     */
    private class AsynRNSPTOPpCodeStatus extends AsyncTask<Void, Void, Void>
    {
        SendRequest sh;
        String response = null;
        ProgressDialog dia;
        JSONObject jsonResponse = null;
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            dia = new ProgressDialog(QuickPaymentRNSPSuccess.this);

            dia.setMessage(getResources().getString(R.string.pleaseWait));
            dia.setCancelable(false);
            dia.show();
        }

        @Override
        protected Void doInBackground(Void... unused)
        {
            try
            {
                JSONArray postArray = new JSONArray();
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("ComServerId","1043");
                jsonObj.put("TerminalId","1");
                jsonObj.put("AgentNo","2");
                jsonObj.put("transc",QuickCheckoutRNSPPrepaidActivity.transIdentifier);
                jsonObj.put("accountID","1313215201" + QuickBillRNSPPayment.cons_accountid);
                jsonObj.put("custorderid",QuickCheckoutRNSPPrepaidActivity.custorderid);
                jsonObj.put("amount",QuickCheckoutRNSPPrepaidActivity.paidAmount);
                postArray.put(jsonObj);
                System.out.println("Array ====== > "+postArray);

                //storing payment data
                Date dt = new Date();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                System.out.println("Current Date time : " + df.format(dt));
                String paymentDate = df.format(dt);

                // Each status query writes the local payment record again with the current date
                // before contacting the server.
                PaymentDataBaseHandler PDBH = new PaymentDataBaseHandler(QuickPaymentRNSPSuccess.this);
                PDBH.openToWrite();
                paymentSaved = PDBH.UpdateRNSPPaymentData("1043",
                        "1",
                        "2",
                        QuickCheckoutRNSPPrepaidActivity.transIdentifier,
                        "1313215201"+QuickBillRNSPPayment.cons_accountid,
                        QuickCheckoutRNSPPrepaidActivity.paidAmount,paymentDate);
                PDBH.close();

                sh = new SendRequest();
                // Only the action name differs from the top-up request; the body is identical.
                response = sh.uploadToServer("RNSPPaymentsDataMobileStatus", postArray);

                System.out.println("printing topup response====>" + response);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void unused)
        {
            try
            {
                super.onPostExecute(unused);
                dia.dismiss();
                System.out.println("response====>"+response);
                if(response!=null && !response.contains("html"))
                {
                    jsonResponse = new JSONObject(response);

                    // As in the top-up task, a reply without "ReturnCode" reads as "" and falls
                    // through to the later checks.
                    if (jsonResponse.optString("ReturnCode").equals("0"))
                    {

                        dia.dismiss();
                        new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(
                                        getResources().getString(
                                                R.string.prepadeSucess))
                                .setPositiveButton("OK",new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        try
                                        {
                                            String ReturnCode = jsonResponse.getString("ReturnCode");
                                            String TransactionNo = jsonResponse.getString("TransactionNo");
                                            String CreditAmount = jsonResponse.getString("CreditAmount");
                                            String CustomerMessage = jsonResponse.getString("CustomerMessage");
                                            String CustomerName = jsonResponse.getString("CustomerName");
                                            String DebtDeducted = jsonResponse.getString("DebtDeducted");
                                            encryptedToken = jsonResponse.getString("EncryptedToken");

                                            // Unlike the top-up task, the label is set even when
                                            // the token is empty, and the status button's
                                            // visibility is not changed here.
                                            topupCodeTextView.setText("TOPUP CODE REFRENCE\n" + encryptedToken.replaceAll(".....(?=.)", "$0 "));
                                            String MeterCreditAmount = jsonResponse.getString("MeterCreditAmount");
                                            String MeterNo = jsonResponse.getString("MeterNo");
                                            String OutstandingDebt = jsonResponse.getString("OutstandingDebt");
                                            String SystemMessage = jsonResponse.getString("SystemMessage");
                                            String TransactionAcknowledgeNo = jsonResponse.getString("TransactionAcknowledgeNo");


                                            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                                            //update payment data to db

                                            PaymentDataBaseHandler PDBH = new PaymentDataBaseHandler(QuickPaymentRNSPSuccess.this);
                                            PDBH.openToWrite();
                                            paymentSaved = PDBH.updateSuccessfulPaymentData(ReturnCode,TransactionNo,CreditAmount,CustomerMessage,CustomerName,DebtDeducted,encryptedToken,MeterCreditAmount,MeterNo,OutstandingDebt,SystemMessage,TransactionAcknowledgeNo,"success","SUCCESS");
                                            PDBH.close();
                                            // Uploads pending RNSP records, so a code received
                                            // late through this query is synced the same way as
                                            // one from the first request.
                                            UpdateSyncPaymentsData uSPData = new UpdateSyncPaymentsData();
                                            uSPData.execute();


                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }


                                        if(paymentSaved==false) {
                                            Toast.makeText(QuickPaymentRNSPSuccess.this, "Unable to save payment data ", Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                    else if (jsonResponse.optString("ReturnCode").equals("1599"))
                    {
                        dia.dismiss();

                        new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                                .setTitle("Network Error")
                                .setMessage(getResources().getString(R.string.tServerError))
                                .setPositiveButton("OK",new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // A new instance is needed for each retry because this
                                        // task has already run and cannot be executed again.
                                        AsynRNSPTOPpCodeStatus topupStatus2 = new AsynRNSPTOPpCodeStatus();
                                        topupStatus2.execute();
                                    }
                                }).show();
                    }
                    else if(jsonResponse.has("FAILED"))
                    {
                        dia.dismiss();
                        new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(jsonResponse.getString("FAILED"))
                                .setPositiveButton("OK",new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Leaves the screen without going to Home, returning to
                                        // whatever activity started this one.
                                        finish();
                                    }
                                }).show();
                    }
                    else
                    {
                        System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"+response);

                        new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage("Payment has been success unfortunately Top up code not generated ="+ QuickCheckoutRNSPPrepaidActivity.transIdentifier)
                                .setPositiveButton("OK",new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        finish();
                                    }
                                }).show();

                        dia.dismiss();
                    }
                }
                else {
                    // The same server-down dialog as the top-up task; dismissing it leaves the
                    // status button available for another query.
                    alertDialog = new AlertDialog.Builder(QuickPaymentRNSPSuccess.this)
                            .setTitle(getResources().getString(R.string.information))
                            .setMessage(
                                    getResources().getString(R.string.serverDown))
                            .setPositiveButton(
                                    getResources().getString(R.string.ok),null)
                            .show();
                }

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }

    /*
     * AsynTask class to sync payment data
     * */
    private class UpdateSyncPaymentsData extends AsyncTask<Void, Void, Void>
    {
        String response = null;
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * The RNSP counterpart of UpdateSyncPaymentData: it reads a different set of pending rows,
         * posts to a different action and marks rows with a different handler method.
         */
        protected Void doInBackground(Void... unused)
        {
            try
            {
                PaymentDataBaseHandler PDBH2 = new PaymentDataBaseHandler(QuickPaymentRNSPSuccess.this);
                PDBH2.openToRead();
                // The handler is closed before the upload so no database connection stays open
                // during the network call.
                JSONArray JA1 = PDBH2.uploadPaymentsDataRNSP(QuickPaymentRNSPSuccess.this);
                PDBH2.close();
                System.out.println("JA1 PAYMENT RNSP DATA : "+JA1);

                System.out.println("Please Wait Syncing PAYMENTS Data");

                SendRequest sh = new SendRequest();
                // The upload is sent even when the array is empty; what the server returns for an
                // empty array decides whether any rows get marked.
                response = sh.uploadToServer("insertPaymentsDataMobileRNSP", JA1);

                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);
            try
            {
                // The same substring test as the general sync: any reply containing "SUCCESS"
                // leads to marking rows.
                if(response != null && response.contains("SUCCESS")){
                    PaymentDataBaseHandler PDBH = new PaymentDataBaseHandler(QuickPaymentRNSPSuccess.this);
                    PDBH.openToWrite();
                    // The full reply text is passed on, and only a positive row count is logged;
                    // zero leaves the rows pending for a later sync.
                    int i1 = PDBH.ChangesgpastatusRNSP(response);
                    PDBH.close();
                    if (i1 > 0) {
                        System.out.println("Successfully Updated RNSP Syncstatus!!!");
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
