/*
 * Starts a gateway payment for a prepaid meter bill using customer values held in
 * QuickBillRNSPPayment's static fields, then turns the gateway's reply into a screen change and,
 * for a completed sale, a saved payment row. onCreate builds a Checkout request and launches
 * PaymentModesActivity with request code 7281, and onActivityResult receives the Checkout object
 * back under that code. Results are published through public static fields so that screens opened
 * afterwards, such as QuickPaymentRNSPFailure reading errorMessage, can show them after this
 * activity has finished.
 */
package consumerapp.bsmart.veldavex.cesc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.utils.PaymentDataBaseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickCheckoutRNSPPrepaidActivity extends Activity {
    /**
     * Status labels written to the payment row: "success" and "SUCCESS" when the status code
     * matches 0300, empty strings otherwise.
     */
    public String ttyperesponse, styperesponse;
    /**
     * The static fields below are filled in the 0300 path just before the database insert and
     * passed as its last arguments.
     */
    public static String otyperesponse;
    public static String appversion;
    public static String duedate;
    public static String readingdate;
    public static String tpsltxntime;
    public static String payableamount;
    public static String bankcode;
    public static String custorderid;
    public String sitecode;

    private static final String TAG = "";
    /**
     * Filled from the gateway reply and public static so other screens can read them after this
     * activity finishes; they keep the previous payment's values until overwritten.
     */
    public static String bankCode;
    public static String statusCode;
    public static String errorMessage;
    public static String merchantTransIdentifier;
    public static String transIdentifier;
    public static String paidDateTime;
    public static String paidAmount;
    /**
     * Today's date as dd-MM-yyyy, set in onCreate and used as the request date and as both the
     * reading and due date in the stored row.
     */
    String currentDate;
    /**
     * Acts only on request code 7281. RESULT_OK with data routes by transaction type and status,
     * RESULT_CANCELED returns to the bill screen, and -2 shows the gateway's error; any other
     * result code leaves the activity as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        String errorDescription, errorCode;
        if (requestCode == 7281) {


            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Result Code :-1");
                // With a null result Intent nothing is done and this activity stays open.
                if (data != null) {

                    // A null anywhere in the long getter chains, or a failed package lookup, lands
                    // in the catch below; a screen already started by then stays started.
                    try {
                        // Reads back the same "checkoutData" key that onCreate used for the
                        // request.
                        Checkout checkOutResponseObj = (Checkout) data.getSerializableExtra("checkoutData");
                        Log.d("Checkout Response Obj",checkOutResponseObj.getMerchantResponsePayload().toString());

                        // Type and subtype come from the request payload carried in the returned
                        // object, so they reflect what was sent.
                        String transType = checkOutResponseObj.getMerchantRequestPayload().getTransaction().getType();
                        String transSubType = checkOutResponseObj.getMerchantRequestPayload().getTransaction().getSubType();

                        // Reserve flow: status 0200 counts as success here, while the other flow
                        // expects 0300.
                        if (transType != null && transType.equalsIgnoreCase("PREAUTH") && transSubType != null && transSubType.equalsIgnoreCase("RESERVE")) {

                            String siStatusCode = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();

                            if (!siStatusCode.equalsIgnoreCase("0200")) {
                                Log.v("TRANSACTION STATUS=>", "FAILURE First");
                                Toast.makeText(getApplicationContext(),"Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                                // Stored before the failure screen starts because
                                // QuickPaymentRNSPFailure reads this static in its onStart.
                                errorMessage = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                                Intent intentP = new Intent(QuickCheckoutRNSPPrepaidActivity.this,QuickPaymentRNSPFailure.class);
                                startActivity(intentP);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),"Transaction Status - Success First", Toast.LENGTH_SHORT).show();

                                Log.v("TRANSACTION STATUS=>", "SUCCESS First");
                                // A successful reserve goes back to the bill screen and writes
                                // nothing to the database.
                                Intent intentP = new Intent(QuickCheckoutRNSPPrepaidActivity.this,QuickBillRNSPPayment.class);
                                startActivity(intentP);
                                finish();

                                // finish() only schedules the close, so the code after it still
                                // runs; this reads the standing-instruction status just for
                                // logging, and an empty code means no instruction was set up.
                                siStatusCode = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode();
                                if (siStatusCode.equalsIgnoreCase("")) {
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated First");
                                }

                            }
                        } else {
                            // Any other type and subtype, including the SALE/DEBIT built in
                            // onCreate, use this check, where 0300 means the payment went through.
                            String resStatusCode = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();

                            if (resStatusCode.equalsIgnoreCase("0300")) {
                                Toast.makeText(getApplicationContext(),"Transaction Status - Success Second", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS Second");
                                // Reply values are copied to statics for the screens opened next;
                                // the bank selection code and merchant identifier come from
                                // different levels of the payload.
                                paidAmount = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount();
                                paidDateTime = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime();
                                bankCode = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode();
                                merchantTransIdentifier = checkOutResponseObj.getMerchantResponsePayload().getMerchantTransactionIdentifier();

                                transIdentifier = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier();

                                errorMessage = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                                statusCode = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();

                                if (statusCode.equalsIgnoreCase("0300")) {


                                    //To Store The Payment Data into database


                                    boolean insertStatus = false;
                                    // Customer details come from QuickBillRNSPPayment's static
                                    // fields, which must already be filled. Both consumerName and
                                    // consumerLogin take consumername, and accountId takes
                                    // cons_accountid.
                                    String consumerName = QuickBillRNSPPayment.consumername;
                                    // The gateway's transaction identifier becomes the row's
                                    // payment ID, while the merchant identifier is stored
                                    // separately as custorderid.
                                    String paymentID = transIdentifier;
                                    String accountId = QuickBillRNSPPayment.cons_accountid;
                                    // The row's payment-for field holds rrno from the bill screen.
                                    String paymentFor = QuickBillRNSPPayment.rrno;
                                    String amount = QuickBillRNSPPayment.payableAmountRNSP;
                                    String paymentType = "PREPAID-METER";
                                    String paymentThrough = "Tech Process";
                                    String paymentStatus = "";
                                    // A case-insensitive match on "0300" gives status "1";
                                    // anything else gives "0".
                                    if (statusCode.equalsIgnoreCase("0300")) {
                                        paymentStatus = "1";

                                    } else {
                                        paymentStatus = "0";

                                    }
                                    String consumerLogin = QuickBillRNSPPayment.consumername;
                                    String createdDate = paidDateTime;
                                    custorderid = merchantTransIdentifier;
                                    // This local shadows the instance field sitecode, so the
                                    // instance field is not changed here.
                                    String sitecode = QuickBillRNSPPayment.sitecode;
                                    String responseDate = paidDateTime;

                                    if (statusCode.equalsIgnoreCase("0300")) {
                                        ttyperesponse = "success";
                                        styperesponse = "SUCCESS";
                                    } else {
                                        ttyperesponse = "";
                                        styperesponse = "";
                                    }

                                    // No value is set for otyperesponse; it is stored as an empty
                                    // string.
                                    otyperesponse = "";
                                    payableamount = QuickBillRNSPPayment.payableAmountRNSP;
                                    bankcode = bankCode;
                                    tpsltxntime = paidDateTime;
                                    // Both reading date and due date take the date formatted when
                                    // this activity was created, not any date from the reply.
                                    readingdate = currentDate;
                                    duedate = currentDate;
                                    PackageManager manager = getPackageManager();
                                    // getPackageInfo can throw NameNotFoundException, which the
                                    // outer catch handles, so the insert is skipped and this
                                    // screen stays open.
                                    PackageInfo info = manager.getPackageInfo(
                                            getPackageName(), 0);
                                    appversion = info.versionName;
                                    // Open for writing, insert, then close; the 22 arguments are
                                    // positional, so their order must match insertPaymentData's
                                    // parameters exactly.
                                    PaymentDataBaseHandler pdb = new PaymentDataBaseHandler(QuickCheckoutRNSPPrepaidActivity.this);
                                    pdb.openToWrite();
                                    insertStatus = pdb.insertPaymentData(consumerName, paymentID, accountId,
                                            paymentFor, amount, paymentType, paymentThrough,
                                            paymentStatus, consumerLogin, createdDate, custorderid, sitecode, responseDate, ttyperesponse, styperesponse, otyperesponse, payableamount, bankcode, tpsltxntime, readingdate, duedate, appversion);
                                    pdb.close();
                                    // Both outcomes open QuickPaymentRNSPSuccess; only the log
                                    // message tells a failed insert apart.
                                    if (insertStatus) {
                                        Intent intentP5 = new Intent(QuickCheckoutRNSPPrepaidActivity.this, QuickPaymentRNSPSuccess.class);
                                        startActivity(intentP5);
                                        finish();
                                        Log.v("TRANSACTION SI STATUS=>", "SUCCESS Second");
                                    } else {
                                        Intent intentP5 = new Intent(QuickCheckoutRNSPPrepaidActivity.this, QuickPaymentRNSPSuccess.class);
                                        startActivity(intentP5);
                                        finish();
                                        Log.v("TRANSACTION SI STATUS=>", "Unable to insert data to DB Second");

                                    }
                                } else {
                                    System.out.println("code OTHER THAN 0300 means failure");

                                    // The error text is saved for the failure screen before it
                                    // starts.
                                    errorMessage = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                                    Intent intentP2 = new Intent(QuickCheckoutRNSPPrepaidActivity.this, QuickPaymentRNSPFailure.class);
                                    startActivity(intentP2);
                                    finish();
                                    Log.v("TRANSACTION SI STATUS=>", "FAILURE Second");
                                }

                            } else {
                                // Any status other than 0300 is treated as a failure from the bank
                                // and sent to the failure screen with the gateway's error message.
                                System.out.println("some error from bank side");
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                errorMessage = checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                                Intent intentP2 = new Intent(QuickCheckoutRNSPPrepaidActivity.this,QuickPaymentRNSPFailure.class);
                                startActivity(intentP2);
                                finish();
                            }
                        }
                        // you can get the all transaction response parameters using below single String object
                        String transactionResponse = "StatusCode : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode() + "\n"
                                + "StatusMessage : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage() + "\n"
                                + "ErrorMessage : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage() + "\n"
                                + "Amount : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount() + "\n"
                                + "DateTime : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime() + "\n"
                                + "MerchantTransactionIdentifier : " + checkOutResponseObj.getMerchantResponsePayload().getMerchantTransactionIdentifier() + "\n"
                                + "Identifier : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier() + "\n"
                                + "BankSelectionCode : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode() + "\n"
                                + "BankReferenceIdentifier : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier() + "\n"
                                + "RefundIdentifier : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier() + "\n"
                                + "BalanceAmount : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount() + "\n"
                                + "InstrumentAliasName : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName() + "\n"
                                + "SI Mandate Id : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() + "\n"
                                + "SI Mandate Status : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode() + "\n"
                                + "SI Mandate Error Code : " + checkOutResponseObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode();




                        System.out.println("transaction result =====> " + transactionResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling sends the user back to the bill screen rather than only closing this
                // one.
                Toast.makeText(getApplicationContext(),"Transaction Aborted by User", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "User pressed back button");
                Intent intentP1 = new Intent(QuickCheckoutRNSPPrepaidActivity.this,QuickBillRNSPPayment.class);
                startActivity(intentP1);
                finish();
            } else if (resultCode == -2) {
                Log.d(TAG, "got an error");
                if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                    errorCode = data.getStringExtra("error_code");
                    errorDescription = data.getStringExtra("error_description");
                    Toast.makeText(getApplicationContext()," Got error :" + errorCode + "--- " + errorDescription, Toast.LENGTH_SHORT).show();
                    Log.d(" Code=>", errorCode);
                    Log.d(" Desc=>", errorDescription);
                }
                finish();

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_checkout_rapdrp);
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        System.out.println("Current Date time : " + formatter.format(currentTime));
        // The same formatted string is reused for the request and later for the stored row, so
        // both follow the dd-MM-yyyy pattern.
        currentDate = formatter.format(currentTime);
        Checkout checkOutRequestObj = new Checkout();
        checkOutRequestObj.setMerchantIdentifier("YOUR_MERCHANT_ID");

        // The order ID becomes the gateway transaction identifier, and the account ID is used as
        // the reference, consumer identifier and account number.
        checkOutRequestObj.setTransactionIdentifier(QuickBillRNSPPayment.CUS_OrderID);
        checkOutRequestObj.setTransactionReference(QuickBillRNSPPayment.cons_accountid);
        // SALE with DEBIT is not PREAUTH/RESERVE, so the reply to this request is handled by the
        // 0300 branch.
        checkOutRequestObj.setTransactionType("SALE");
        checkOutRequestObj.setTransactionSubType("DEBIT");

        checkOutRequestObj.setTransactionCurrency("INR");
        checkOutRequestObj.setTransactionAmount(QuickBillRNSPPayment.payableAmountRNSP);
        checkOutRequestObj.setTransactionDateTime(currentDate);
        checkOutRequestObj.setConsumerIdentifier(QuickBillRNSPPayment.cons_accountid);
        checkOutRequestObj.setConsumerAccountNo(QuickBillRNSPPayment.cons_accountid);
        // A single cart item carries the whole payable amount, with the two other amount fields at
        // 0.0.
        checkOutRequestObj.addCartItem("FIRST", QuickBillRNSPPayment.payableAmountRNSP, "0.0", "0.0", "", "", "", "www.utility.example");

        // substring(0,3) needs a sitecode of at least three characters; a shorter or null value
        // throws here and onCreate fails.
        System.out.println("{SubDivision:+"+"RNSP"+".subDivision+++++++++++++++++++"+ QuickBillRNSPPayment.sitecode.substring(0,3));
        // Example: account 1001 and sitecode "ABC12" give
        // "{UrbanOrRural:Rural_Prepaid}{accountID:1001}{SubDivision:ABC}".
        String cartDescription = "{UrbanOrRural:Rural_Prepaid}"
                + "{accountID:"+QuickBillRNSPPayment.cons_accountid+"}"
                + "{SubDivision:"+ QuickBillRNSPPayment.sitecode.substring(0,3)+"}";
        checkOutRequestObj.setCartDescription(cartDescription);
        Intent intent = new Intent(QuickCheckoutRNSPPrepaidActivity.this, PaymentModesActivity.class);
        Log.d("Checkout Request Object", checkOutRequestObj.getMerchantRequestPayload().toString());
        // The Checkout object goes under "checkoutData", the same key onActivityResult reads back,
        // with the public key and the requested payment mode "All" as further extras.
        intent.putExtra("checkoutData", checkOutRequestObj);
        intent.putExtra("paynimo.payment.publicKey", "YOUR_PUBLIC_KEY");
        intent.putExtra("paynimo.payment.requestedPaymentMode", "All");
        // The result comes back to onActivityResult under request code 7281.
        // A recreated screen waits for the result of the payment it already started.
        if (savedInstanceState == null) {
            startActivityForResult(intent, 7281);
        }
    }



}
