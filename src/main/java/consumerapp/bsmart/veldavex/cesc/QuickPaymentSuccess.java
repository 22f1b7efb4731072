/*
 * Shows the result of a finished quick payment and pushes locally stored payments to the server in
 * the background. onCreate binds the views and starts UpdateSyncPaymentsData. onStart copies the
 * transaction id, merchant reference, paid time and amount from static fields of
 * QuickCheckoutActivity into the labels, so those fields must be set before this screen opens.
 * After the upload, a reply containing SUCCESS marks rows as synced in the local payment database.
 * Back press only shows a toast, so the OK button, which opens Home and finishes this screen, is
 * the way out.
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

public class QuickPaymentSuccess extends Activity {

    /**
     * Does not call super, so the system back action never closes this screen.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Back Press Is Disabled !! Press Ok To Continue", Toast.LENGTH_SHORT).show();
    }

    TextView successText,billNoText,timeText,amountText;
    Button okButton;
    boolean isSynced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_payment_success);
        successText = (TextView) findViewById(R.id.quicktextViewTransactionSuccess);
        billNoText = (TextView) findViewById(R.id.quicktextViewTransactionBillno);
        timeText = (TextView) findViewById(R.id.quicktextViewTransactionTime);
        amountText = (TextView) findViewById(R.id.quicktextViewTransactionAmt);
        okButton = (Button) findViewById(R.id.quickbtnOk);
        // Started in onCreate rather than onStart, so returning to this screen from the background
        // does not upload again.
        new UpdateSyncPaymentsData().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Read on every start, so the labels show whatever QuickCheckoutActivity holds at that
        // moment.
        successText.setText(QuickCheckoutActivity.transIdentifier);
        billNoText.setText(QuickCheckoutActivity.merchantTransIdentifier);
        timeText.setText(QuickCheckoutActivity.paidDateTime);
        amountText.setText(QuickCheckoutActivity.paidAmount);


        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Home is started before finish() so the task still has a screen to show once this
                // one is removed.
                Intent i = new Intent(QuickPaymentSuccess.this, Home.class);
                startActivity(i);
                finish();

            }
        });

    }


    // Uploads the stored payments to the server and updates the local sync status
    private class UpdateSyncPaymentsData extends  AsyncTask<Void, Void, Void> {

        /**
         * Written by doInBackground and read by onPostExecute; it stays null when any step of the
         * upload throws.
         */
        String syncResponse =null ;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                PaymentDataBaseHandler handler = new PaymentDataBaseHandler(QuickPaymentSuccess.this);

                // The handler is opened for reading, used to build the payload and closed before
                // the network call, so the database is not held open while waiting on the server.
                handler.openToRead();

                JSONArray JA1 = handler.uploadPaymentsData(QuickPaymentSuccess.this);
                handler.close();

                System.out.println("JA1 PAYMENT : "+ JA1);

                System.out.println("Please Wait Syncing PAYMENTS Data");
                SendRequest sendReq = new SendRequest();
                // The endpoint name and the whole payload array go to SendRequest; the reply text
                // decides in onPostExecute whether local rows are marked synced.
                syncResponse = sendReq.uploadToServer("insertPaymentsDataMobile", JA1);

                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+syncResponse);


            } catch(Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A null reply (the upload threw) or one without SUCCESS leaves the local sync
                // status untouched.
                if(syncResponse != null && syncResponse.contains("SUCCESS")){
                    // Updating Sync status to 1 Local Data Base
                    PaymentDataBaseHandler handler = new PaymentDataBaseHandler(QuickPaymentSuccess.this);
                    handler.openToWrite();
                    // The full reply string is handed to the handler, which returns how many rows
                    // it changed; zero rows only skips the log line.
                    int noofrows = handler.Changesgpastatus(syncResponse);
                    handler.close();
                    if(noofrows > 0){
                        System.out.println("Successfully Updated Syncstatus!!!");

                    }

                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }
}
