/*
 * Confirms a completed payment by showing the transaction id, merchant transaction id, time and
 * amount that CheckoutActivity stored in its static fields. On creation it also uploads locally
 * stored payment rows in the background. When the server's reply contains SUCCESS, it asks
 * PaymentDataBaseHandler to update the rows' sync status from that reply. Ok returns to
 * ActivityHome, and back is blocked.
 */
package consumerapp.bsmart.veldavex.cesc;

import activities.jvnnl.ActivityHome;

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

public class PaymentSuccess extends Activity {

    boolean synced = false;
    TextView transactionIdView, billNoView, timeView, amountView;
    Button okButton;

    /**
     * Back shows only this toast, leaving Ok as the way home.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Back Press Is Disabled !! Press Ok To Continue", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_status);
        transactionIdView=(TextView)findViewById(R.id.textViewTransactionID);
        billNoView=(TextView)findViewById(R.id.textViewTransactionBillno);
        timeView=(TextView)findViewById(R.id.textViewTransactionTime);
        amountView=(TextView)findViewById(R.id.textViewTransactionAmt);
        okButton=(Button)findViewById(R.id.btnOk);

        // The upload starts once for each onCreate, so recreating the activity sends the stored
        // rows again.
        new UpdateSyncPaymentsData().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These fields are filled by CheckoutActivity just before it starts this screen. onStart
        // refreshes them each time the screen becomes visible.
        transactionIdView.setText(CheckoutActivity.transIdentifier);
        billNoView.setText(CheckoutActivity.merchantTransIdentifier);
        timeView.setText(CheckoutActivity.paidDateTime);
        amountView.setText(CheckoutActivity.paidAmount);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent activity = new Intent(PaymentSuccess.this, ActivityHome.class);
                startActivity(activity);
                finish();
            }
        });
    }

    //uploading Payments data to online server
    private class UpdateSyncPaymentsData extends AsyncTask<Void, Void, Void> {

        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Any exception leaves response null, so onPostExecute skips the status update.
            try {
                //reading stored payments from the local database
                PaymentDataBaseHandler PaymentsTable = new PaymentDataBaseHandler(PaymentSuccess.this);
                // The database is opened for reading and closed before the network call, so it is
                // not held open during the upload.
                PaymentsTable.openToRead();
                JSONArray upload = PaymentsTable.uploadPaymentsData(PaymentSuccess.this);
                PaymentsTable.close();

                System.out.println("JA1 PAYMENT : "+upload);

                System.out.println("Please Wait Syncing PAYMENTS Data");

                SendRequest r = new SendRequest();
                // Sends the stored rows to the "insertPaymentsDataMobile" operation and keeps the
                // server's reply text.
                response = r.uploadToServer( "insertPaymentsDataMobile",upload);

                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            super.onPostExecute(v);
            try{



                // Only a reply containing "SUCCESS" anywhere triggers the update. A null or other
                // reply leaves the rows as they are.
                if (response != null && response.contains("SUCCESS")) {

                    PaymentDataBaseHandler PaymentTable = new PaymentDataBaseHandler(PaymentSuccess.this);
                    PaymentTable.openToWrite();
                    // The full reply is passed to the handler, and the return value is taken as
                    // the number of rows changed. Zero or less produces no log message.
                    int changesgpastatus = PaymentTable.Changesgpastatus(response);
                    PaymentTable.close();

                    if(changesgpastatus > 0)
                        System.out.println("Successfully Updated Syncstatus!!!");
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
