/*
 * Same failure screen and layout as QuickPaymentFailure, but the reason comes from
 * QuickCheckoutRAPDRPActivity's static errorMessage; continue opens Home and closes this screen.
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

public class QuickPaymentRAPDRPFailure extends Activity{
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
        setContentView(R.layout.activity_quick_payment_failure);

        transactionDataView = (TextView) findViewById(R.id.quicktextViewTransactionData);
        continueButton = (Button) findViewById(R.id.quickbtnContinueBilling);
        failReasonView = (TextView) findViewById(R.id.quicktextViewTransactionFailReason);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read in onStart, so the text follows the static value each time the screen becomes
        // visible.
        failReasonView.setText(QuickCheckoutRAPDRPActivity.errorMessage);

        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens Home and finishes, the only way out of this screen.
                Intent intent = new Intent(QuickPaymentRAPDRPFailure.this, Home.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
