/*
 * Runs one bill payment through the payment SDK's PaymentModesActivity and routes the user by the
 * result. onCreate builds a Checkout request from static values left by Login, ActivityHome and
 * PaymentGatways, then launches the SDK under request code 7281. onActivityResult reads the
 * returned Checkout. On failure it stores the error in a static field and opens PaymentFailure. On
 * a SALE success it copies the gateway's details into static fields, writes a row through
 * PaymentDataBaseHandler, and opens PaymentSuccess, which reads those fields. On cancel it returns
 * to ActivityHome.
 */
package consumerapp.bsmart.veldavex.cesc;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.veldavex.payment.PaymentGatways;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.utils.PaymentDataBaseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckoutActivity extends Activity {


    /**
     * Shared with PaymentSuccess and PaymentFailure, which read these fields in their onStart. The
     * values stay set across later payments until they are overwritten.
     */
    public static String paidAmount, paidDateTime, bankCode, merchantTransIdentifier, transIdentifier, errorMessage, statusCode = null;

    private static final String TAG = "";
    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent data) {

        // Matches the request code passed to startActivityForResult in onCreate; results for any
        // other code are ignored.
        if (requestCode == 7281) {

            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Result Code :-1");

                // Everything below, including leaving this screen, runs only when the result
                // carries an Intent.
                if (data != null) {
                    try {
                        // Uses the same "checkoutData" key under which onCreate sent the request.
                        // Any exception thrown from here on, including a null link in the getter
                        // chains, goes to the catch below. In that case the exception is only
                        // logged.
                        Checkout checkoutData = (Checkout) data.getSerializableExtra("checkoutData");

                        Log.d("Checkout Response Obj", checkoutData.getMerchantResponsePayload().toString());
                        String transactionType = checkoutData.getMerchantRequestPayload().getTransaction().getType();
                        String transactionSubType = checkoutData.getMerchantRequestPayload().getTransaction().getSubType();
                        //Handling for Preauth transaction together with SI transaction
                        if (transactionType != null && transactionType.equalsIgnoreCase("PREAUTH") && transactionSubType != null && transactionSubType.equalsIgnoreCase("RESERVE")) {
                            if (!checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {
                                Log.v("TRANSACTION STATUS=>", "FAILURE First");
                                Toast.makeText(getApplicationContext(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();

                                errorMessage = checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();

                                Intent payment = new Intent(CheckoutActivity.this, PaymentFailure.class);
                                startActivity(payment);
                                finish();

                            } else if (checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {

                                Toast.makeText(getApplicationContext(), "Transaction Status - Success First", Toast.LENGTH_SHORT).show();

                                Log.v("TRANSACTION STATUS=>", "SUCCESS First");

                                // A success on this branch returns to the home screen. It does not
                                // set the paid fields or store a database row, so PaymentSuccess
                                // is never shown for it.
                                Intent activity = new Intent(CheckoutActivity.this, ActivityHome.class);
                                startActivity(activity);
                                finish();


                                //Checking SI status of transaction
                                if (checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("")) {
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated First");
                                }


                            }
                        } else {
                            //Handling for SALE and SALE with SI transaction
                            if (!checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {

                                System.out.println("some error from bank side");
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                // PaymentFailure reads this field to show the reason.
                                errorMessage = checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();

                                Intent activity = new Intent(CheckoutActivity.this, PaymentFailure.class);
                                startActivity(activity);
                                finish();

                            } else if (checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                                Toast.makeText(getApplicationContext(), "Transaction Status - Success Second", Toast.LENGTH_SHORT).show();

                                Log.v("TRANSACTION STATUS=>", "SUCCESS Second");
                                 // Copies the gateway's values into the static fields before
                                 // PaymentSuccess is started, because that screen reads them when
                                 // it starts.
                                 paidAmount=checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount();
                                 paidDateTime= checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime();
                                 bankCode=checkoutData.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode();
                                 merchantTransIdentifier=checkoutData.getMerchantResponsePayload().getMerchantTransactionIdentifier();
                                 transIdentifier=checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier();
                                 errorMessage=checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                                 statusCode=checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();
                                // statusCode was just read from the same transaction, so this
                                // guards the database write against any code other than 0300.
                                if (statusCode.equalsIgnoreCase("0300")) {

                                    // Consumer and account details come from static fields on
                                    // Login and ActivityHome. Those fields must already be set in
                                    // this process, or null values are stored.
                                    String consumerName = Login.consumername;
                                    String transactionId = transIdentifier;

                                    String accountId = Login.accountId;
                                    String refId = Login.accountno;
                                    // The stored amount and amountToBePaid both come from the
                                    // app's payable amount, not from paidAmount returned by the
                                    // gateway.
                                    String amount = ActivityHome.amountPayable;

                                    String siFlag = null;
                                    // Maps 0300 to siFlag "1" and any other code to "0".
                                    if (statusCode.equalsIgnoreCase("0300"))
                                        siFlag = "1";
                                    else
                                        siFlag = "0";

                                    String consumerId = Login.username;
                                    String paymentDateTime = CheckoutActivity.paidDateTime;
                                    String customerOrderId = CheckoutActivity.merchantTransIdentifier;
                                    String siteCode =ActivityHome.cescTRMSdocode;
                                    // The payment, transaction and gateway times stored in the row
                                    // all use the same gateway dateTime value.
                                    String transactionDateTime = CheckoutActivity.paidDateTime;
                                    String TransactionStatus = null;
                                    String TransactionStatusNotification = null;
                                            // Maps 0300 to the pair success/SUCCESS and any other
                                            // code to empty strings.
                                            if (statusCode.equalsIgnoreCase("0300")) {
                                                TransactionStatus = "success";
                                                TransactionStatusNotification = "SUCCESS";
                                            } else {
                                                TransactionStatus = "";
                                                TransactionStatusNotification = "";
                                            }
                                         String amountToBePaid= ActivityHome.amountPayable;


                                    String bankSelectionCode=CheckoutActivity.bankCode;
                                    String tpslTransactionTime=CheckoutActivity.paidDateTime;

                                    String billDate= ActivityHome.billDate;
                                    String dueDate = ActivityHome.due_date;

                                    //getting app version
                                    String versionOfApp = getPackageManager().getPackageInfo(
                                            getPackageName(), 0).versionName;


                                    //storing data in local database
                                    PaymentDataBaseHandler PaymentTable = new PaymentDataBaseHandler(CheckoutActivity.this);
                                    // The handler is opened for writing before the insert and
                                    // closed right after it.
                                    PaymentTable.openToWrite();
                                    //inserting data
                                    boolean insertPaymentsDataStatus = PaymentTable.insertPaymentData(
                                            consumerName,
                                            transactionId,
                                            accountId,
                                            refId,
                                            amount,
                                            "Mobile", "Tech Process",
                                            siFlag,
                                            consumerId,
                                            paymentDateTime,
                                            customerOrderId,
                                            siteCode,
                                            transactionDateTime,
                                            TransactionStatus, TransactionStatusNotification,
                                            "",
                                            amountToBePaid,
                                            bankSelectionCode,
                                            tpslTransactionTime,
                                            billDate,
                                            dueDate,
                                            versionOfApp
                                    );
                                            PaymentTable.close();

                                    // Both outcomes open PaymentSuccess, so a failed local insert
                                    // changes only the log line. PaymentSuccess then tries to
                                    // upload whatever rows the database holds.
                                    if (insertPaymentsDataStatus) {
                                        Intent activity = new Intent(CheckoutActivity.this, PaymentSuccess.class);
                                        startActivity(activity);
                                        finish();
                                        Log.v("TRANSACTION SI STATUS=>", "SUCCESS Second");
                                    } else {
                                        Intent activity = new Intent(CheckoutActivity.this, PaymentSuccess.class);
                                        startActivity(activity);
                                        finish();
                                        Log.v("TRANSACTION SI STATUS=>", "Unable to insert data to DB Second");
                                    }
                                } else {
                                    System.out.println("code OTHER THAN 0300 means failure");
                                    errorMessage = checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                                    Intent activity = new Intent(CheckoutActivity.this, PaymentFailure.class);
                                    startActivity(activity);
                                    finish();
                                    Log.v("TRANSACTION SI STATUS=>", "FAILURE Second");
                                }

                            }
                        }

                        // Built after the routing above, so the next screen has already been
                        // started. It only goes to standard output.
                        String transactionSummary = "StatusCode : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode()
                                +"\nStatusMessage : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage()
                                +"\nErrorMessage : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage()
                                +"\nAmount : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount()
                                +"\nDateTime : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime()
                                +"\nMerchantTransactionIdentifier : "+checkoutData.getMerchantResponsePayload().getMerchantTransactionIdentifier()
                                +"\nIdentifier : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier()
                                +"\nBankSelectionCode : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode()
                                +"\nBankReferenceIdentifier : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier()
                                +"\nRefundIdentifier : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier()
                                +"\nBalanceAmount : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount()
                                +"\nInstrumentAliasName : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName()
                                +"\nSI Mandate Id : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId()
                                +"\nSI Mandate Status : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode()
                                +"\nSI Mandate Error Code : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode();

                        System.out.println("transaction result =====> "+transactionSummary);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if(resultCode == -2){

                // -2 is the SDK's error result, separate from OK and CANCELED.
                Log.d(TAG, "got an error");
                // With -2 this activity finishes; the toast needs both extras.
                if(data.hasExtra("error_code") && data.hasExtra("error_description")){
                    String errorCode = data.getStringExtra("error_code");
                    String errorDesc = data.getStringExtra("error_description");
                    Toast.makeText(getApplicationContext(), " Got error :"+errorCode+"--- "+errorDesc , Toast.LENGTH_SHORT).show();
                    Log.d( " Code=>", errorCode);
                    Log.d( " Desc=>", errorDesc);
                }
                finish();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel, such as a back press inside the SDK, returns the user to the home
                // screen without storing anything.
                Toast.makeText(getApplicationContext(), "Transaction Aborted by User" , Toast.LENGTH_SHORT).show();
                Log.d(TAG, "User pressed back button");
                Intent activity = new Intent(CheckoutActivity.this, ActivityHome.class);

                startActivity(activity);
                finish();
            }
            
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_activity_checkout);


        //Getting current date time
        Date currentTime = new Date();
        // The transaction date is sent as day-month-year with no time part.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        System.out.println("Current Date time : " + df.format(currentTime));

        String dateBill = df.format(currentTime);

        //generating checkout request object

        Checkout checkoutRequest = new Checkout();


        checkoutRequest.setMerchantIdentifier("YOUR_MERCHANT_ID");


        // Uses the order id that PaymentGatways must have set before this screen opens. The same
        // value comes back as the merchant transaction identifier after payment.
        checkoutRequest.setTransactionIdentifier(PaymentGatways.CUS_OrderID);
        // The account id is sent both as the transaction reference and as the consumer account
        // number.
        checkoutRequest.setTransactionReference(ActivityHome.accountID);
        checkoutRequest.setTransactionType("SALE");
        checkoutRequest.setTransactionSubType("DEBIT");
        checkoutRequest.setTransactionCurrency("INR");
        checkoutRequest.setTransactionAmount(ActivityHome.amountPayable);
        checkoutRequest.setTransactionDateTime(dateBill);

        checkoutRequest.setConsumerIdentifier(Login.username);

        checkoutRequest.setConsumerAccountNo(ActivityHome.accountID);
        // The single cart item carries the full payable amount, so it matches the transaction
        // amount set above.
        checkoutRequest.addCartItem("FIRST", ActivityHome.amountPayable,"0.0","0.0","", "", "", "www.utility-payments.example");

        // Requires cescTRMSdocode to have at least three characters; a shorter value throws here.
        // For account "A1" and code "ABC12", the description is
        // "{UrbanOrRural:Rural}{accountID:A1}{SubDivision:ABC}".
        checkoutRequest.setCartDescription("{UrbanOrRural:Rural}"+"{accountID:"+ActivityHome.accountID+"}"+"{SubDivision:"+ActivityHome.cescTRMSdocode.substring(0,3)+"}");

        Intent checkoutIntent = new Intent(this, PaymentModesActivity.class);

        Log.d("Checkout Request Object", checkoutRequest.getMerchantRequestPayload().toString());
        checkoutIntent.putExtra("checkoutData", checkoutRequest);
        checkoutIntent.putExtra("paynimo.payment.publicKey","YOUR_PUBLIC_KEY");
        checkoutIntent.putExtra("paynimo.payment.requestedPaymentMode","All");
        // The result comes back to onActivityResult under this same code.
        // A recreated screen waits for the result of the payment it already started.
        if (savedInstanceState == null) {
            startActivityForResult(checkoutIntent, 7281);
        }
    }

}
