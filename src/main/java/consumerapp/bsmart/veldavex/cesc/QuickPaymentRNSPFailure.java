/*
 * Shows the reason an RNSP prepaid payment failed, taken from QuickCheckoutRNSPPrepaidActivity's
 * static errorMessage, which that activity stores before starting this screen. Back is disabled,
 * and continue opens Home and closes this screen.
 */
package consumerapp.bsmart.veldavex.cesc;

import activities.jvnnl.Home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class QuickPaymentRNSPFailure extends Activity {
    TextView transactionDataView,failReasonView;
    Button continueButton;


    @Override
    public void onBackPressed() {
        Toast.makeText(this, "Back Press Is Disabled !! Press Ok To Continue", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses its own RNSP failure layout, so the view IDs below must exist in that layout or
        // findViewById returns null.
        setContentView(R.layout.activity_quick_payment_rnsp_failure);

        transactionDataView = (TextView) findViewById(R.id.quicktextViewTransactionData);
        continueButton = (Button) findViewById(R.id.quickbtnContinueBilling);
        failReasonView = (TextView) findViewById(R.id.quicktextViewTransactionFailReason);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The text is set in onStart, so it is re-read from QuickCheckoutRNSPPrepaidActivity's
        // static field each time the screen becomes visible.
        failReasonView.setText(QuickCheckoutRNSPPrepaidActivity.errorMessage);

        // The listener is set again on each onStart, and the new one replaces the old.
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickPaymentRNSPFailure.this, Home.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
