/*
 * Runs one bill payment through the payment library. onCreate builds a Checkout from the public
 * static bill fields of RapDrpBillPayment and launches PaymentModesActivity for a result.
 * onActivityResult reads the returned Checkout to decide which screen opens next.
 * RapDrpBillPayment must have filled those fields before this activity starts, because both
 * methods read them directly. On a successful sale the response details are copied into this
 * class's static fields and one row is written through PaymentDataBaseHandler before the success
 * screen opens; failures set errorMessage and open the failure screen, and a cancel returns to the
 * bill payment screen.
 */
package consumerapp.bsmart.veldavex.cesc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.utils.PaymentDataBaseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickCheckoutRAPDRPActivity extends Activity {

    private static final String TAG = "";
    /**
     * These fields are static, so values from the last handled payment stay readable from other
     * classes after this activity finishes, until the next payment overwrites them. errorMessage
     * is assigned on the failure paths and on the success path alike.
     */
    public static String merchantTransIdentifier, paidAmount, paidDateTime, bankCode, transIdentifier, errorMessage, statusCode;

    /**
     * Static copies of values that also go into the database row; they keep the last written
     * values.
     */
    public static String otyperesponse, payableamount, bankcode, tpsltxntime, readingdate, duedate;
    /**
     * Set only on the success path just before the insert; as instance fields they go away with
     * the activity.
     */
    public String ttyperesponse, styperesponse;
    /**
     * Filled from the installed package's versionName right before the insert.
     */
    public static String appversion;
    public String sitecode;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7281 is the request code passed to startActivityForResult in onCreate; results for any
        // other code are ignored.
        if (requestCode == 7281) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Result Code :-1");
                // got success after payment
                if (data != null) {
                    try {
                        String result = null;
                        // The payment screen returns a Checkout under the same key used to launch
                        // it, now carrying the response payload.
                        Checkout checkoutResponse = (Checkout) data.getSerializableExtra("checkoutData");

                        Log.d("Checkout Response Obj", checkoutResponse.getMerchantResponsePayload().toString());

                        String txnType = checkoutResponse.getMerchantRequestPayload().getTransaction().getType();
                        String txnSubType = checkoutResponse.getMerchantRequestPayload().getTransaction().getSubType();
                        // Pre-authorisation reservations are judged by status 0200, and every
                        // other transaction type by 0300. The request built in onCreate is SALE
                        // with subtype DEBIT, so its response takes the else branch.
                        if (txnType != null && txnType.equalsIgnoreCase("PREAUTH") &&
                                txnSubType != null && txnSubType.equalsIgnoreCase("RESERVE")) {
                            // Any code other than 0200 counts as a failure here; errorMessage is
                            // stored before the failure screen opens.
                            if (!(checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200"))) {
                                Log.v("TRANSACTION STATUS=>", "FAILURE First");
                                Toast.makeText(getApplicationContext(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                                errorMessage = (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                                Intent failure = new Intent(QuickCheckoutRAPDRPActivity.this, QuickPaymentRAPDRPFailure.class);
                                startActivity(failure);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Transaction Status - Success First", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS First");
                                // On this path nothing is saved to the database, and the user goes
                                // back to the bill payment screen.
                                Intent billPayment = new Intent(QuickCheckoutRAPDRPActivity.this, RapDrpBillPayment.class);
                                startActivity(billPayment);
                                finish();
                                // finish() only schedules the close, so this instruction status
                                // check still runs after the new screen is started.
                                if (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("")) {
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated First");

                                }

                            }
                        } else {
                            // Any code other than 0300 sends the user to the failure screen
                            // without storing the payment details.
                            if (!(checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300"))) {
                                System.out.println("some error from bank side");

                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                errorMessage = (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                                Intent failure = new Intent(QuickCheckoutRAPDRPActivity.this, QuickPaymentRAPDRPFailure.class);
                                startActivity(failure);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Transaction Status - Success Second", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS Second");
                                // Every response field is copied into the static fields before the
                                // database write, so they hold this payment even if the insert
                                // fails.
                                paidAmount = (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                                paidDateTime = (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime());
                                bankCode = (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
                                merchantTransIdentifier = (checkoutResponse.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                                transIdentifier = (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier());
                                errorMessage = (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                                statusCode = (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode());

                                if (statusCode.equalsIgnoreCase("0300")) {
                                    // Consumer, meter and amount come from RapDrpBillPayment's
                                    // static fields rather than from the response, so the row
                                    // pairs the bill shown before payment with the gateway's
                                    // transaction data.
                                    String consumerName = RapDrpBillPayment.consumername;

                                    // The response's payment transaction identifier is stored as
                                    // paydeskID, while transId below holds the response's merchant
                                    // transaction identifier.
                                    String paydeskID = transIdentifier;

                                    String consumerNo = RapDrpBillPayment.accountID;
                                    String meterNo = RapDrpBillPayment.rrno;

                                    String payAmount = RapDrpBillPayment.payableAmount;
                                    // This block runs only for status 0300, so paymentFlag ends as
                                    // 1 and the two response strings below end as success and
                                    // SUCCESS.
                                    String paymentFlag = "0";
                                    if (statusCode.equalsIgnoreCase("0300")) {
                                        paymentFlag = "1";
                                    } else {
                                        paymentFlag = "0";
                                    }
                                    String consumer_name = RapDrpBillPayment.consumername;

                                    String payDate = paidDateTime;
                                    String transId = merchantTransIdentifier;
                                    String meterNO1 = RapDrpBillPayment.rrno;

                                    String transDt = paidDateTime;

                                    if (statusCode.equalsIgnoreCase("0300")) {
                                        ttyperesponse = "success";
                                        styperesponse = "SUCCESS";
                                    } else {
                                        ttyperesponse = "";
                                        styperesponse = "";
                                    }

                                    otyperesponse = "";
                                    // payableamount repeats payAmount and tpsltxntime repeats
                                    // paidDateTime, yet each is still passed as a separate
                                    // argument.
                                    payableamount = RapDrpBillPayment.payableAmount;
                                    bankcode = bankCode;
                                    tpsltxntime = paidDateTime;

                                    // Bill date and due date for the row are also taken from
                                    // RapDrpBillPayment.
                                    readingdate = RapDrpBillPayment.billDate;
                                    duedate = RapDrpBillPayment.duedate;

                                    // getPackageInfo can throw a checked exception. If it does,
                                    // control jumps to the catch below, which skips the insert and
                                    // all navigation.
                                    PackageInfo pinfo1 = getPackageManager().getPackageInfo(getPackageName(), 0);
                                    appversion = pinfo1.versionName;
                                    PaymentDataBaseHandler dbh = new PaymentDataBaseHandler(QuickCheckoutRAPDRPActivity.this);
                                    // The handler is opened for writing before the insert and
                                    // closed after it, whatever the insert returns.
                                    dbh.openToWrite();
                                    // Arguments are positional, so their order must match
                                    // insertPaymentData's parameter list. The two literal strings
                                    // are the same for every row written from this screen.
                                    boolean insertStatus = dbh.insertPaymentData(consumerName, paydeskID, consumerNo, meterNo, payAmount, "Quick pay RAPDRP Mobile", "Tech Process", paymentFlag, consumer_name, payDate, transId, meterNO1, transDt, ttyperesponse, styperesponse, otyperesponse, payableamount, bankcode, tpsltxntime, readingdate, duedate, appversion);
                                    dbh.close();

                                    // Both outcomes open the success screen; only the logged
                                    // result text differs.
                                    if (insertStatus) {


                                        Intent success = new Intent(QuickCheckoutRAPDRPActivity.this, QuickPaymentRAPDRPSuccess.class);
                                        startActivity(success);
                                        finish();
                                        result = "SUCCESS Second";
                                    } else {


                                        result = "Unable to insert data to DB Second";
                                        Intent success = new Intent(QuickCheckoutRAPDRPActivity.this, QuickPaymentRAPDRPSuccess.class);
                                        startActivity(success);
                                        finish();


                                    }

                                } else {
                                    System.out.println("code OTHER THAN 0300 means failure");

                                    errorMessage = (checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());

                                    Intent failure = new Intent(QuickCheckoutRAPDRPActivity.this, QuickPaymentRAPDRPFailure.class);
                                    startActivity(failure);
                                    finish();
                                    result = "FAILURE Second";
                                }
                                // Logs whichever result text the branch above set.
                                Log.v("TRANSACTION SI STATUS=>", result);
                            }
                        }

                        // This summary replaces any earlier result text. It is built and printed
                        // for every OK result whose processing reaches this point, after the next
                        // screen has already been started.
                        result = "StatusCode : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode() + "\n" +
                                "StatusMessage : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage() + "\n" +
                                "ErrorMessage : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage() + "\n" +
                                "Amount : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount() + "\n" +
                                "DateTime : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime() + "\n" +
                                "MerchantTransactionIdentifier : " + checkoutResponse.getMerchantResponsePayload().getMerchantTransactionIdentifier() + "\n" +
                                "Identifier : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier() + "\n" +
                                "BankSelectionCode : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode() + "\n" +
                                "BankReferenceIdentifier : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier() + "\n" +
                                "RefundIdentifier : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier() + "\n" +
                                "BalanceAmount : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount() + "\n" +
                                "InstrumentAliasName : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName() + "\n" +
                                "SI Mandate Id : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() + "\n" +
                                "SI Mandate Status : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode() + "\n" +
                                "SI Mandate Error Code : " + checkoutResponse.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode();

                        System.out.println("transaction result =====> " + result);

                    } catch (Exception e) {
                        // Any exception while reading the response, saving the row or building the
                        // summary is only printed. If it is thrown before a startActivity call,
                        // this screen stays open and no next screen starts.
                        e.printStackTrace();
                    }

                }
            } else if (resultCode == -2) {
                // -2 is an error result from the payment screen. The toast appears only when both
                // error extras are present, and the activity then closes without opening another
                // screen.
                Log.d(TAG, "got an error");
                if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                    String errorCode = data.getStringExtra("error_code");
                    String errorDescription = data.getStringExtra("error_description");
                    Toast.makeText(getApplicationContext(), " Got error :" + errorCode + "--- " + errorDescription, Toast.LENGTH_SHORT).show();
                    Log.d(" Code=>", errorCode);
                    Log.d(" Desc=>", errorDescription);
                }
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel returns the user to RapDrpBillPayment; this code leaves that class's
                // static bill fields unchanged.
                Toast.makeText(getApplicationContext(), "Transaction Aborted by User", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "User pressed back button");
                Intent dashboard = new Intent(QuickCheckoutRAPDRPActivity.this, RapDrpBillPayment.class);
                startActivity(dashboard);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_checkout_rapdrp);

        // The transaction date is sent as day, month and four-digit year separated by hyphens,
        // with no time part.
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        System.out.println("Current Date time : " + df.format(c));
        String formattedDate = df.format(c);

        Checkout checkout = new Checkout();
        checkout.setMerchantIdentifier("YOUR_MERCHANT_ID");
        // The order id from RapDrpBillPayment identifies the transaction. Its account id serves as
        // the reference, the consumer identifier and the consumer account number.
        checkout.setTransactionIdentifier(RapDrpBillPayment.CUS_OrderID);
        checkout.setTransactionReference(RapDrpBillPayment.accountID);
        checkout.setTransactionType("SALE");
        checkout.setTransactionSubType("DEBIT");
        checkout.setTransactionCurrency("INR");
        // The amount stays the string held by RapDrpBillPayment, and the same value is used for
        // the single cart item below.
        checkout.setTransactionAmount(RapDrpBillPayment.payableAmount);
        checkout.setTransactionDateTime(formattedDate);
        checkout.setConsumerIdentifier(RapDrpBillPayment.accountID);
        checkout.setConsumerAccountNo(RapDrpBillPayment.accountID);
        checkout.addCartItem("FIRST", RapDrpBillPayment.payableAmount, "0.0", "0.0",
                "", "", "", "www.billing.example");

        // With accountID A1 and subDivision S2 this gives
        // {UrbanOrRural:Urban}{accountID:A1}{SubDivision:S2}; a null subDivision would appear as
        // the text null.
        checkout.setCartDescription("{UrbanOrRural:Urban}{accountID:" + RapDrpBillPayment.accountID+"}{SubDivision:"+RapDrpBillPayment.subDivision+"}");
        System.out.println("{SubDivision:+RapDrpBillPayment.subDivision+++++++++++++++++++"+RapDrpBillPayment.subDivision);
        Intent intent = new Intent(this, PaymentModesActivity.class);

        Log.d("Checkout Request Object", checkout.getMerchantRequestPayload().toString());

        // The Checkout goes under the same key that onActivityResult reads the response from.
        intent.putExtra("checkoutData", checkout);
        intent.putExtra("paynimo.payment.publicKey", "YOUR_PUBLIC_KEY");
        intent.putExtra("paynimo.payment.requestedPaymentMode", "All");

        // A recreated screen waits for the result of the payment it already started.
        if (savedInstanceState == null) {
            startActivityForResult(intent, 7281);
        }

    }

}
