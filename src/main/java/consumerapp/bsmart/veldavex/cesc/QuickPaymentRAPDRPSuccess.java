/*
 * Confirms a completed payment with details read from QuickCheckoutRAPDRPActivity's static fields,
 * and uploads stored payment rows to the server in the background. onCreate starts
 * UpdateSyncPaymentsData, whose doInBackground reads rows through PaymentDataBaseHandler and posts
 * them under "insertPaymentsDataMobileRAPDRP". onPostExecute then passes a reply containing
 * "SUCCESS" back to the handler to update the sync status. Back is disabled, and OK leads to Home.
 */
package consumerapp.bsmart.veldavex.cesc;

import activities.jvnnl.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.PaymentDataBaseHandler;
import com.utils.SendRequest;

import org.json.JSONArray;

public class QuickPaymentRAPDRPSuccess extends Activity {
    TextView successView, billNoView, timeView, amountView;
    Button okButton;
    boolean isSyncDone = false;

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Back Press Is Disabled !! Press Ok To Continue", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_payment_success);
        successView = (TextView) findViewById(R.id.quicktextViewTransactionSuccess);
        billNoView = (TextView) findViewById(R.id.quicktextViewTransactionBillno);
        timeView = (TextView) findViewById(R.id.quicktextViewTransactionTime);
        amountView = (TextView) findViewById(R.id.quicktextViewTransactionAmt);
        okButton = (Button) findViewById(R.id.quickbtnOk);
        // Started in onCreate, so the upload runs again whenever the activity is recreated.
        new UpdateSyncPaymentsData().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filled in onStart from statics set by QuickCheckoutRAPDRPActivity, so the values are
        // those of the last payment handled there.
        successView.setText(QuickCheckoutRAPDRPActivity.transIdentifier);
        billNoView.setText(QuickCheckoutRAPDRPActivity.merchantTransIdentifier);
        timeView.setText(QuickCheckoutRAPDRPActivity.paidDateTime);
        amountView.setText(QuickCheckoutRAPDRPActivity.paidAmount);


        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickPaymentRAPDRPSuccess.this, Home.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Runs the database read and upload off the main thread; onPostExecute then runs back on the
     * main thread.
     */
    private class UpdateSyncPaymentsData extends AsyncTask<Void, Void, Void> {
        /**
         * Set in doInBackground and read in onPostExecute; it stays null when the upload throws,
         * which skips the status update.
         */
        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                JSONArray ja1 = null;
                // Reads the rows to send with a read-only open and closes the handler before the
                // network call.
                PaymentDataBaseHandler ddb = new PaymentDataBaseHandler(
                        QuickPaymentRAPDRPSuccess.this);
                ddb.openToRead();
                ja1 = ddb.uploadPaymentsData(QuickPaymentRAPDRPSuccess.this);
                ddb.close();
                System.out.println("JA1 PAYMENT : " + ja1);
                System.out.println("Please Wait Syncing PAYMENTS Data");

                response = new SendRequest().uploadToServer(
                        "insertPaymentsDataMobileRAPDRP", ja1);

                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
                        + response);
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The check is a case-sensitive substring match, so any reply containing "SUCCESS"
                // anywhere counts.
                if (response != null && response.contains("SUCCESS")) {
                    PaymentDataBaseHandler ddb = new PaymentDataBaseHandler(QuickPaymentRAPDRPSuccess.this);
                    ddb.openToWrite();
                    // The whole reply text is handed to Changesgpastatus; a result above zero is
                    // only logged.
                    int r = ddb.Changesgpastatus(response);
                    ddb.close();
                    if (r > 0)
                        System.out.println("Successfully Updated Syncstatus!!!");
                }
            } catch (Exception e) {
                // Failures here are printed and the screen keeps showing.
                e.printStackTrace();
            }
        }

    }
}
