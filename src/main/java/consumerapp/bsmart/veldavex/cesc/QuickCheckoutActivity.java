/*
 * Builds one SALE/DEBIT checkout from bill details kept in static fields of QuickPaynActivity and
 * QuickBillPayment, hands it to the payment library's PaymentModesActivity, and sends the user to
 * a result screen when that activity returns. onCreate fills the Checkout and starts the payment
 * screen with request code 7281 only on a fresh start. onActivityResult handles only that code and
 * branches first on the result code, then on the transaction status in the response. On a 0300
 * status it copies response values into public static fields, writes one row through
 * PaymentDataBaseHandler and opens QuickPaymentSuccess. Other statuses set errorMessage and open a
 * failure screen, and every branch that opens a screen also finishes this one.
 */
package consumerapp.bsmart.veldavex.cesc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.veldavex.payment.QuickPaynActivity;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.utils.PaymentDataBaseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickCheckoutActivity extends Activity{
    /**
     * Set only on the 0300 path, to "SUCCESS", and stored in the payment row together with
     * ttyperesponse.
     */
    public String styperesponse;
    /**
     * The static fields outlive this instance, so they keep the last transaction's values until
     * the next result overwrites them.
     */
    public static String otyperesponse;
    public static String tpsltxntime;
    public String ttyperesponse;
    public static String bankCode;
    public static String transIdentifier;
    public static String payableamount;
    public static String merchantTransIdentifier;
    public static String paidAmount;
    public static String paidDateTime;
    public static String statusCode;
    /**
     * Written on every status branch, including the 0300 one, just before the next screen is
     * started.
     */
    public static String errorMessage;
    private static final String TAG = "";
    /**
     * Separate from bankCode above and filled from it just before the row is inserted, so after a
     * 0300 result both hold the same value.
     */
    public static String bankcode;
    public String sitecode;
    public static String duedate;
    public static String readingdate;
    public static String appversion;

    @Override
    protected void onActivityResult(int requestCode , int resultCode, Intent data) {
        // 7281 is the request code used in onCreate; results for any other request code are
        // ignored.
        if (requestCode == 7281) {

            // RESULT_OK only means the payment screen returned normally, and the status code in
            // the response decides success. Result codes other than OK, -2 and CANCELED fall
            // through, and the activity stays open.
            if (resultCode == Activity.RESULT_OK) {
                Log.d( TAG , "Result Code :-1");
                // With RESULT_OK but no data nothing is shown, and this activity is not finished.
                if (data != null) {
                    // The getters below go several objects deep, so any null along a chain throws,
                    // and the catch at the bottom only prints the trace.
                    try {
                        Checkout checkout = (Checkout) data.getSerializableExtra("checkoutData");
                        Log.d("Checkout Response Obj",checkout.getMerchantResponsePayload().toString());
                        String transactionType = checkout.getMerchantRequestPayload().getTransaction().getType();
                        String transactionSubType = checkout.getMerchantRequestPayload().getTransaction().getSubType();

                        // PREAUTH/RESERVE responses count 0200 as success, while all other
                        // transaction types count 0300. The request built in onCreate is
                        // SALE/DEBIT, so that request goes to the 0300 check below.
                        if (transactionType!=null && transactionType.equalsIgnoreCase("PREAUTH") && transactionSubType!=null && transactionSubType.equalsIgnoreCase("RESERVE"))
                        {
                            // Any status other than 0200 opens PaymentFailure, which differs from
                            // the QuickPaymentFailure screen used for other transaction types.
                            if (!checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200"))
                            {
                                Log.v("TRANSACTION STATUS=>", "FAILURE First");
                                Toast.makeText(getApplicationContext(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                                errorMessage = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                                startActivity(new Intent(QuickCheckoutActivity.this, PaymentFailure.class));
                                QuickCheckoutActivity.this.finish();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Transaction Status - Success First", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS First");
                                // A successful reserve goes back to QuickPaynActivity and writes
                                // no payment row.
                                startActivity(new Intent(QuickCheckoutActivity.this, QuickPaynActivity.class));
                                QuickCheckoutActivity.this.finish();

                                // This still runs after finish(), because finish() only schedules
                                // the end of the activity and does not leave the method.
                                if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase(""))
                                {
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated First");
                                }
                            }
                        }
                        else if (!checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300"))
                        {
                            // Any status other than 0300 ends here, so no static payment fields
                            // except errorMessage are updated.
                            System.out.println("some error from bank side");
                            Log.v("TRANSACTION STATUS=>", "FAILURE");
                            errorMessage = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                            startActivity(new Intent(QuickCheckoutActivity.this, QuickPaymentFailure.class));

                            QuickCheckoutActivity.this.finish();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Transaction Status - Success Second", Toast.LENGTH_SHORT).show();
                            Log.v("TRANSACTION STATUS=>", "SUCCESS Second");
                            System.out.println("payment request from Tech Pro================>"+checkout.getMerchantRequestPayload());
                            System.out.println("payment response from Tech Pro+++++++++++++++++"+checkout.getMerchantResponsePayload());

                            // Reached only with status 0300. The values are copied as strings
                            // straight from the response payload into the static fields.
                            paidAmount = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount();
                            paidDateTime = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime();
                            bankCode = checkout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode();
                            merchantTransIdentifier = checkout.getMerchantResponsePayload().getMerchantTransactionIdentifier();
                            transIdentifier = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier();
                            errorMessage = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                            statusCode = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();

                            if(statusCode.equalsIgnoreCase("0300")){

                                // These row values come from static fields of the bill and pay
                                // screens, so those screens must have filled them before this
                                // activity was started.
                                String consumerName = QuickPaynActivity.consumername;
                                String transIdentifier1 = transIdentifier;
                                String consumerAccno = QuickBillPayment.accountID;
                                String rrno = QuickBillPayment.rrno;
                                String amtPayableAmount = QuickPaynActivity.payableAmount;
                                // Fixed labels stored with every row written from this screen.
                                String paidby = "Quick pay Mobile";
                                String ptid =  "Tech Process";

                                String paid = "";

                                // The paid flag stored in the row is "1" for a 0300 status and "0"
                                // for any other.
                                if(statusCode.equalsIgnoreCase("0300"))
                                    paid = "1";
                                else
                                    paid = "0";
                                String consumername = QuickPaynActivity.consumername;
                                String consumerSiteCode= QuickBillPayment.sitecode;

                                if(statusCode.equalsIgnoreCase("0300"))
                                {
                                    ttyperesponse = "success";
                                    styperesponse = "SUCCESS";
                                }
                                else
                                {
                                    ttyperesponse = "";
                                    styperesponse = "";
                                }

                                otyperesponse = "";
                                // The payable amount comes from the bill screen, not from
                                // paidAmount in the response. The row therefore stores the
                                // requested amount, and the response amount is kept only in
                                // paidAmount.
                                payableamount = QuickPaynActivity.payableAmount;
                                bankcode = bankCode;

                                // The response timestamp is stored three times in the row: twice
                                // as paidDateTime and once as tpsltxntime.
                                tpsltxntime = paidDateTime;
                                readingdate = QuickPaynActivity.billdate;
                                duedate = QuickPaynActivity.duedate;
                                // getPackageInfo can throw NameNotFoundException. The outer catch
                                // would then take it, and no row is written and no screen is
                                // opened.
                                appversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                                // Open For Database
                                PaymentDataBaseHandler db = new PaymentDataBaseHandler(QuickCheckoutActivity.this);
                                // The handler is opened for writing before the insert and closed
                                // right after. There is no finally block, so if the insert throws,
                                // close is skipped and the outer catch runs.
                                db.openToWrite();

                                // The 22 arguments are positional, so their order must match
                                // insertPaymentData's parameters; the consumer name is passed
                                // twice, once from each local.
                                boolean insertStatus =
                                        db.insertPaymentData(
                                                consumerName, transIdentifier1, consumerAccno,rrno, amtPayableAmount, paidby, ptid, paid, consumername,
                                                paidDateTime,
                                                merchantTransIdentifier,consumerSiteCode,paidDateTime,ttyperesponse,styperesponse
                                                ,otyperesponse,payableamount,bankcode,tpsltxntime,readingdate,duedate,appversion
                                        );

                                // Close the DataBase
                                db.close();

                                if (insertStatus)
                                {
                                    startActivity(new Intent(QuickCheckoutActivity.this, QuickPaymentSuccess.class));
                                    QuickCheckoutActivity.this.finish();
                                    // This log line and the one below are the only outcome that
                                    // differs between a stored and an unstored row.
                                    Log.v("TRANSACTION SI STATUS=>", "SUCCESS Second");
                                }
                                else
                                {
                                    // The success screen is shown even when the local record could not be stored
                                    startActivity(new Intent(QuickCheckoutActivity.this, QuickPaymentSuccess.class));
                                    QuickCheckoutActivity.this.finish();
                                    Log.v("TRANSACTION SI STATUS=>", "Unable to insert data to DB Second");
                                }

                            }

                            else {
                                System.out.println("code OTHER THAN 0300 means failure");

                                errorMessage = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                                startActivity(new Intent(QuickCheckoutActivity.this, QuickPaymentFailure.class));

                                QuickCheckoutActivity.this.finish();

                                Log.v("TRANSACTION SI STATUS=>", "FAILURE Second");

                            }
                        }

                        // The summary is built for every RESULT_OK response after the branching
                        // above, so the next screen has already been started. If getInstruction()
                        // returns null, the exception lands in the catch after navigation has
                        // happened.
                        String text = "StatusCode : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode()
                                + "\nStatusMessage : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage()
                                + "\nErrorMessage : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage()
                                + "\nAmount : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount()
                                + "\nDateTime : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime()
                                + "\nMerchantTransactionIdentifier : " + checkout.getMerchantResponsePayload().getMerchantTransactionIdentifier()
                                + "\nIdentifier : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier()
                                + "\nBankSelectionCode : " + checkout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode()
                                + "\nBankReferenceIdentifier : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier()
                                + "\nRefundIdentifier : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier()
                                + "\nBalanceAmount : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount()

                                + "\nInstrumentAliasName : " + checkout.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName()

                                + "\nSI Mandate Id : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId()

                                + "\nSI Mandate Status : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode()

                                + "\nSI Mandate Error Code : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode();


                        // The summary goes only to standard output and is not shown to the user.
                        System.out.println("transaction result =====> "+text);

                    } catch (Exception e) {
                        // Printing the trace is the only handling: no toast is shown, no failure
                        // screen opens and the activity is not finished.
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == -2) {
                // Result code -2 is treated as an error reported by the payment screen, with
                // optional code and description extras.
                Log.d( TAG , "got an error");

                // The toast needs both extras; the activity finishes whether or not they are
                // present.
                if (data != null && data.hasExtra("error_code") && data.hasExtra("error_description")) {
                    String errCode = data.getStringExtra("error_code");
                    String errDesc = data.getStringExtra("error_description");

                    Toast.makeText(getApplicationContext(), " Got error :" + errCode + "--- "+errDesc, Toast.LENGTH_SHORT).show();

                    Log.d( " Code=>" ,errCode );
                    Log.d( " Desc=>" ,errDesc );
                }
                QuickCheckoutActivity.this.finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel returns the user to QuickBillPayment rather than only closing this
                // screen.
                Toast.makeText(getApplicationContext(), "Transaction Aborted by User", Toast.LENGTH_SHORT).show();
                Log.d( TAG , "User pressed back button");
                startActivity(new Intent(QuickCheckoutActivity.this,QuickBillPayment.class));
                QuickCheckoutActivity.this.finish();
            }
        }
    }

    /**
     * Builds the checkout from values other screens left in static fields, then starts the payment
     * screen. A null or short sitecode throws here, and nothing catches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_checkout);

        Date date = new Date();
        String strDateFormat = "dd-MM-yyyy";
        // SimpleDateFormat(String) uses the default locale and time zone. The result is
        // day-month-year with two-digit day and month, a four-digit year and no time of day.
        SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat);
        System.out.println("Current Date time : " + dateFormat.format(date));
        String currentDateTime=dateFormat.format(date);

        Checkout checkout = new Checkout();

        // ***********
        // Parameters
        // ***********
        checkout.setMerchantIdentifier("YOUR_MERCHANT_ID");
        // The order id must already be set in QuickPaynActivity, because it becomes the
        // transaction identifier sent to the payment screen.
        checkout.setTransactionIdentifier(QuickPaynActivity.CUS_OrderID);
        // The account id is used three times: as the transaction reference, the consumer
        // identifier and the consumer account number.
        checkout.setTransactionReference(QuickBillPayment.accountID);
        checkout.setTransactionType("SALE");
        checkout.setTransactionSubType("DEBIT");
        checkout.setTransactionCurrency("INR");
        // The payable amount string is passed unchanged both here and as the price of the single
        // cart item, with zero values in the two fields after it.
        checkout.setTransactionAmount(QuickPaynActivity.payableAmount);
        checkout.setTransactionDateTime(currentDateTime);

        // ***********
        // Identifiers
        // ***********
        checkout.setConsumerIdentifier(QuickBillPayment.accountID);
        checkout.setConsumerAccountNo(QuickBillPayment.accountID);

        // **************************
        // item details with taxation
        // **************************
        checkout.addCartItem("FIRST", QuickPaynActivity.payableAmount, "0.0", "0.0", "", "", "","www.power-utility.example");

        // **********
        // More Information
        // **********
        checkout.setCartDescription("{UrbanOrRural:Rural}{accountID:"+QuickBillPayment.accountID +"}{SubDivision:"+QuickBillPayment.sitecode.substring(0,3)+"}");
        // substring(0,3) takes the first three characters of sitecode, so "ABC123" gives "ABC". A
        // null sitecode throws NullPointerException, and one shorter than three characters throws
        // StringIndexOutOfBoundsException, both outside any try.
        System.out.println("{SubDivision:+QuickBillPayment.sitecode.substring(0,3)+++++++++++++++++++"+QuickBillPayment.sitecode.substring(0,3));

        // The Checkout travels as a Serializable extra under "checkoutData", the same key that
        // onActivityResult reads back.
        Intent intent = new Intent(this, PaymentModesActivity.class);
        Log.d("Checkout Request Object",checkout.getMerchantRequestPayload().toString());
        intent.putExtra("checkoutData", checkout);

        // The public key and the requested payment mode go in the same intent as the checkout,
        // under the key names starting with "paynimo.payment.".
        intent.putExtra("paynimo.payment.publicKey", "YOUR_PUBLIC_KEY");

        intent.putExtra("paynimo.payment.requestedPaymentMode", "All");

        // A recreated screen waits for the result of the payment it already started.
        if (savedInstanceState == null) {
            startActivityForResult(intent, 7281);
        }

    }
}
