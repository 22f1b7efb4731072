/*
 * Shows why a payment failed, using the error message CheckoutActivity left in its static
 * errorMessage field. The Continue button returns to ActivityHome and closes this screen, and the
 * back button is blocked so that button is the only way out.
 */
package consumerapp.bsmart.veldavex.cesc;

import activities.jvnnl.ActivityHome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class PaymentFailure extends Activity {

    TextView  transactionDataView,failReasonView;
    Button	continueButton;

    /**
     * super is not called, so back does nothing except show the toast.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Back Press Is Disabled !! Press Ok To Continue", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_failure);
        transactionDataView=(TextView)findViewById(R.id.textViewTransactionData);
        continueButton=(Button)findViewById(R.id.btnContinueBilling);
        failReasonView=(TextView)findViewById(R.id.textViewTransactionFailReason);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is set in onStart rather than onCreate, so the text reflects the current
        // errorMessage each time the screen becomes visible. A null message shows empty text.
        failReasonView.setText(CheckoutActivity.errorMessage);
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    Intent activity = new Intent(PaymentFailure.this, ActivityHome.class);
                    startActivity(activity);
                    finish();
            }
        });

    }



}
