/*
 * Looks up a consumer account by the ID typed on screen and, once the server confirms it, either
 * shows the consumer's details or moves on to the payment screen. onCreate binds the views and
 * stamps an order ID from the clock. onStart attaches the pay-button handler, which launches
 * VerifySdoAndAccount. That task queries the server in the background, then on the UI thread sorts
 * the reply into server-down, valid, no-record or other outcomes. A valid reply fills the public
 * static consumer fields, and whether the details panel or QuickPaynActivity follows depends on
 * whether the launching Intent carried extras.
 */
package consumerapp.bsmart.veldavex.cesc;

import activities.jvnnl.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldavex.payment.QuickPaynActivity;
import com.utils.SendRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class QuickBillPayment extends Activity {
    EditText accountIdInput;
    Button payButton, payRnspButton;
    TextView termsView, consumerNameView, accountNoView, addressView, amountView;
    AlertDialog dialog;
    /**
     * Static, so these values outlive this instance; VerifySdoAndAccount writes the consumer
     * fields only on a valid reply, so a failed lookup leaves the previous consumer's values in
     * place.
     */
    public static String sitecode, accountID, consumername, payableAmountRNSP, rrno, consumer_address, CUS_OrderID, cons_accountid;
    /**
     * Set true only by a successful lookup; while it is true the pay button shows the
     * enter-account prompt instead of starting another lookup.
     */
    boolean accountVerified = false;
    CheckBox agreeCheckBox;
    Bundle extras = null;
    String rnspId;
    LinearLayout containerLayout;

    private void serverDown() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.serverDown)).setPositiveButton(getResources().getString(R.string.ok), null).show();
    }


    @Override
    public void onBackPressed() {
        // Back always opens Home as a fresh start and finishes this screen, rather than returning
        // to whatever screen launched it.
        Intent intent = new Intent(this, Home.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_bill_payment);


        containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
        accountIdInput = (EditText) findViewById(R.id.txtPassAccountid);
        payButton = (Button) findViewById(R.id.btnpay);

        consumerNameView = (TextView) findViewById(R.id.consumerNameTextView);
        accountNoView = (TextView) findViewById(R.id.accountNoTextView);
        addressView = (TextView) findViewById(R.id.AddessTextView);

        containerLayout = (LinearLayout) findViewById(R.id.containerLayout);

        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        termsView = (TextView) findViewById(R.id.termsandconditions);
        payRnspButton = (Button) findViewById(R.id.btnpayRNSP);

        amountView = (TextView) findViewById(R.id.enterAmtRNSPEditTextView);
        amountView.setText(" ");


        // getExtras() is null when the Intent carries no extras, and that null later decides that
        // a verified consumer goes straight to QuickPaynActivity instead of seeing the details
        // panel.
        extras = getIntent().getExtras();


        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSSSS");

        // The pattern gives 16 digits: two-digit year, month, day, hour, minute and second, then
        // milliseconds padded to four places, so 45 ms ends the ID with "0045". The ID is fixed
        // once per onCreate, so repeated lookups on one screen share it.
        CUS_OrderID = df.format(c.getTime());
    }


    @Override
    protected void onStart() {

        super.onStart();

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming first means an ID typed with surrounding spaces is measured and sent
                // without them.
                accountID = accountIdInput.getText().toString().trim();

                // An ID shorter than 10 characters, such as "12345", is refused with the
                // enter-account dialog, and so is any click after an account has already been
                // verified.
                if (accountID.isEmpty() || accountID == null || accountID.length() < 10 || accountVerified == true) {
                    // no cosumer ID
                    new AlertDialog.Builder(QuickBillPayment.this).setCancelable(true).setTitle(R.string.information).setMessage(R.string.enteraccid).setNegativeButton(R.string.ok, null).show();
                } else {
                    // execute() returns at once and the result arrives later in onPostExecute, so
                    // the println below reports the flag as it was before this lookup.
                    new VerifySdoAndAccount().execute();

                    System.out.println(" valid " + accountVerified);
                }

            }
        });

    }

    //============== verifying consumer accountID ================

    private class VerifySdoAndAccount extends AsyncTask<Void, Void, Void> {

        private ProgressDialog myProgressDialog;


        /**
         * Stays null when the request throws, which onPostExecute treats the same as an
         * unreachable server.
         */
        String response = null;

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                SendRequest sendRequest = new SendRequest();

                System.out.println(" AccountID =======>  " + accountID);
                // Runs on the background thread; the reply is only stored here and all screen
                // changes wait for onPostExecute on the UI thread.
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

            // Not cancelable, so the user cannot act on the screen until onPostExecute dismisses
            // it.
            myProgressDialog = new ProgressDialog(QuickBillPayment.this);
            myProgressDialog.setMessage("Verifiying Account Details");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();

        }


        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            myProgressDialog.dismiss();

            try {

                // The checks run in order: no reply, an HTML page (such as an error page from the
                // server), a record with feeder data, a no-record reply, and anything else as a
                // connection problem.
                if (response == null) {
                    serverDown();
                    accountVerified = false;
                } else if (response.contains("html")) {

                    serverDown();
                    accountVerified = false;
                } else if (response.contains("ncmsConnectionInfo") && response.contains("feedercode")) {

                    String consumerDetails = null;
                    JSONObject json = null;

                    try {
                        // The ncmsConnectionInfo value is read as a string and parsed again, so it
                        // works whether the server sends it as a nested object or as a string
                        // holding JSON.
                        json = new JSONObject(response);
                        consumerDetails = json.getString("ncmsConnectionInfo");
                        JSONObject consumerDetailsJsonObject = new JSONObject(consumerDetails);

                        // A missing key here throws, which the catch below turns into the
                        // server-down dialog while accountVerified stays false.
                        sitecode = consumerDetailsJsonObject.getString("sitecode").trim();
                        rrno = consumerDetailsJsonObject.getString("rrno").trim();
                        consumername = consumerDetailsJsonObject.getString("name").trim();
                        consumer_address = consumerDetailsJsonObject.getString("address").trim();
                        cons_accountid = consumerDetailsJsonObject.getString("accountid").trim();

                        System.out.println(" sitecode+++++++++++++++++++++++++" + sitecode);
                        System.out.println(consumerDetails + " data+++++++++++++++++++++++++");
                        accountVerified = true;
                        Toast.makeText(getApplicationContext(), "Valid Account ID", Toast.LENGTH_SHORT).show();

                        // Only a launch that carried extras shows the details panel and reads
                        // RNSPID; any other launch hands over to QuickPaynActivity, which finds
                        // the consumer in the static fields.
                        if (extras != null) {

                            rnspId = extras.getString("RNSPID");

                            containerLayout.setVisibility(View.VISIBLE);
                            accountNoView.setText(cons_accountid);
                            consumerNameView.setText(consumername);
                            addressView.setText(consumer_address);

                        } else {

                            Intent intent = new Intent(QuickBillPayment.this, QuickPaynActivity.class);
                            startActivity(intent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        serverDown();
                    }
                } else if (response.contains("ncmsConnectionInfo") && response.contains("norecords")) {
                    // A "norecords" reply means the server knows no such account, so the user is
                    // asked to check the ID.
                    Toast.makeText(getApplicationContext(), "Invalid Account ID", Toast.LENGTH_SHORT).show();
                    accountVerified = false;

                    dialog = new AlertDialog.Builder(QuickBillPayment.this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.invalidaccid)).setPositiveButton(getResources().getString(R.string.ok), null).show();
                } else {
                    // Any other reply, including JSON lacking both expected markers, is reported
                    // as a connection problem so the user can retry.
                    Toast.makeText(getApplicationContext(), "Invalid Account ID", Toast.LENGTH_SHORT).show();
                    accountVerified = false;


                    dialog = new AlertDialog.Builder(QuickBillPayment.this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.connectionProblemTryAgain)).setPositiveButton(getResources().getString(R.string.ok), null).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
