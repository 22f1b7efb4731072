/*
 * Stand-in for the payment gateway's SDK screen of the same name. It takes no payment: it shows
 * nothing and answers at once, unpaid unless a test has switched it to answer paid.
 */
package com.paynimo.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.paynimo.android.payment.model.Checkout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes the Checkout from the "checkoutData" extra, fills its response from its request and
 * returns it under the same extra with RESULT_OK.
 */
public class PaymentModesActivity extends Activity {

    /** Whether the next answers are paid; only tests set it. */
    private static boolean answerPaid = false;

    /** For tests only: true makes this stand-in answer paid ("0300"), false (the default) unpaid. */
    public static void setAnswerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Checkout checkout = (Checkout) getIntent().getSerializableExtra("checkoutData");
        Checkout.Transaction request = checkout.getMerchantRequestPayload().getTransaction();
        Checkout.MerchantResponsePayload response = checkout.getMerchantResponsePayload();
        Checkout.PaymentTransaction payment = response.getPaymentMethod().getPaymentTransaction();

        response.setMerchantTransactionIdentifier(request.getIdentifier());
        if (answerPaid) {
            payment.setStatusCode("0300");
            payment.setStatusMessage("SUCCESS");
            payment.setAmount(request.getAmount());
            // The callers send the date as dd-MM-yyyy; the same form is used when none came.
            payment.setDateTime(request.getDateTime() != null ? request.getDateTime()
                    : new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
            payment.setIdentifier(request.getIdentifier());
        } else {
            payment.setStatusCode("0399");
            payment.setStatusMessage("FAILURE");
            payment.setErrorMessage("No payment taken: this payment gateway is a stand-in");
        }

        Intent data = new Intent();
        data.putExtra("checkoutData", checkout);
        setResult(RESULT_OK, data);
        finish();
    }
}
