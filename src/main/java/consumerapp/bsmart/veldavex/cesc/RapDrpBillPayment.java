/*
 * Lets a user look up a RAPDRP bill by account ID, review it and start a payment for it. The
 * search button runs GetAccountDetails, whose reply fills the bill details and stores the consumer
 * name, RR number, subdivision, display bill date, computed due date and payable amount in static
 * fields. The pay button checks the terms box and the amount, then runs TransactionSync, which
 * sends those static values together with the order ID built in onCreate. Once the reply carries
 * customerOrderid, QuickCheckoutRAPDRPActivity opens with the amount. Because this state is
 * static, it outlives any one instance of the screen.
 */
package consumerapp.bsmart.veldavex.cesc;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.SendRequest;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RapDrpBillPayment extends Activity {

    EditText accountIdInput;
    Button searchButton;
    Double balance;
    LinearLayout detailsContainer;
    TextView accountNoView,consumerNameView,arrearsView,taxView,addressView,billDateView,billNoView,netAmountView,dueDateView;
    TextView termsView;
    Button payButton;

    EditText amountInput;
    /**
     * Static, so a new instance of this screen starts with the values of the last lookup; onResume
     * puts payableAmount back into the amount box.
     */
    public static  String accountID, payableAmount,billDate,billdate;
    public static String accountno,consumername,CUS_OrderID,sitecode,rrno,subDivision,duedate;
    boolean validAccount =false;

    /**
     * Created when a bill is parsed: the first reads the server's month-day-year bill date, the
     * second writes it as day/month/year for display and for dueDateFormat.
     */
    SimpleDateFormat sourceDateFormat = null;
    SimpleDateFormat displayDateFormat = null;
    /**
     * Pattern 0.# keeps at most one decimal digit and drops a zero fraction: 1235.0 becomes 1235,
     * while 1235.5 stays 1235.5.
     */
    DecimalFormat amountFormat = null;
    CheckBox agreeCheckBox;
    /**
     * Parses the display bill date back and formats the due date, so its pattern must match
     * displayDateFormat's.
     */
    DateFormat dueDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Plain information dialog whose OK button only closes it; used when the payment initiation
     * gets no usable reply.
     */
    private void serverDown() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.serverDown)).setPositiveButton(getResources().getString(R.string.ok), null).show();
    }

    @Override
    public void onBackPressed() {
        // Back goes to Home and removes this screen instead of returning to whatever screen was
        // below it.
        startActivity(new Intent(RapDrpBillPayment.this, Home.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rap_bill_payment);

        accountIdInput = (EditText) findViewById(R.id.txtPassAccountid);
        searchButton = (Button) findViewById(R.id.btnSearch);
        accountNoView = (TextView) findViewById(R.id.accountNoTextView);
        consumerNameView = (TextView) findViewById(R.id.consumerNameTextView);
        arrearsView = (TextView) findViewById(R.id.arrearsTextView);
        taxView = (TextView) findViewById(R.id.taxTextView);
        billDateView = (TextView) findViewById(R.id.billDateTextView);
        billNoView = (TextView) findViewById(R.id.billNoTextView);
        netAmountView = (TextView) findViewById(R.id.netAmountTextView);
        dueDateView = (TextView) findViewById(R.id.dueDateTextView);
        addressView = (TextView) findViewById(R.id.AddessTextView);

        detailsContainer = (LinearLayout) findViewById(R.id.containerLayout);

        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        termsView = (TextView) findViewById(R.id.termsandconditions);
        payButton = (Button) findViewById(R.id.btnpay);

        amountInput = (EditText) findViewById(R.id.enterAmtEditTextView);


        // One order ID per creation of the screen: two digits each of year, month, day, hour,
        // minute and second, then milliseconds padded to four digits, 16 digits in all.
        // TransactionSync sends it as CUS_OrderID, so repeated pays from the same screen reuse it.
        Calendar cal = Calendar.getInstance();
        DateFormat CUSORDER = new SimpleDateFormat("yyMMddHHmmssSSSS");
        CUS_OrderID = CUSORDER.format(cal.getTime());


        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms dialog has no title bar and cannot be dismissed by back or by outside
                // taps; only its cancel button closes it.
                final Dialog dialog = new Dialog(RapDrpBillPayment.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_agree_alert);
                dialog.setCancelable(false);
                final Button button = (Button) dialog.findViewById(R.id.btnCancelAlert);
                dialog.show();
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Shows a toast naming the gateway that was picked; a radio button becoming unchecked, or any
     * other view ID, returns without a toast.
     */
    public void onRadioBtnClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        String msg;
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radioBtnBillDesk:
                if (checked)
                    msg = "Chosen BillDesk";
                else
                    return;
                break;
            case R.id.radioBtnTechPro:
                if (checked)
                    msg = "Chosen TechProcess";
                else
                    return;
                break;
            default:
                return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the amount from the static field each time the screen resumes, which also
        // refills it after returning from another screen.
        amountInput.setText(payableAmount);

        // The listener is set again on every resume, replacing the previous one.
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The trimmed text is written back to the static field before validation, so
                // TransactionSync sends exactly what the user left in the box.
                payableAmount = amountInput.getText().toString().trim();
                // The terms box is checked first; if it is unchecked, the amount is not looked at.
                if (agreeCheckBox.isChecked()) {
                    float amount;
                    try {
                        amount = Float.parseFloat(payableAmount);
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    // 10 itself is refused. 10.5 passes, and an empty or non-numeric amount is
                    // refused.
                    if (amount <= 10) {
                        Toast.makeText(RapDrpBillPayment.this, "Outstanding amount must be greater than Rs.10", Toast.LENGTH_SHORT).show();
                    } else {

                                // Checkout opens once the server has registered the order.
                                new TransactionSync().execute();

                    }
                } else {
                    Toast.makeText(RapDrpBillPayment.this, "Please agree with terms and conditions to continue !!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the static field that GetAccountDetails and TransactionSync read, so
                // it must be set before either task runs.
                accountID = accountIdInput.getText().toString().trim();
                // Accepts IDs of 10 or more characters after trimming; a 9-character ID shows the
                // enter-account-ID dialog instead.
                if (accountID != "" && accountID != null && accountID.length() >= 10 && !validAccount) {

                    // The details area is shown before the reply arrives; the reply hides it
                    // again unless the lookup succeeds.
                    detailsContainer.setVisibility(View.VISIBLE);

                    new GetAccountDetails().execute();
                    System.out.println(" valid " + validAccount);
                } else {
                    new AlertDialog.Builder(RapDrpBillPayment.this).setCancelable(true).setTitle(R.string.information).setMessage(R.string.enteraccid).setNegativeButton(R.string.ok, null).show();
                }
            }
        });
    }


    // Sends the payment initiation details to the server
    private class TransactionSync extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground and read in onPostExecute; null means the request threw before
         * a reply came back.
         */
        String response = null;
        /**
         * Built when the task object is created, which happens on the main thread inside the pay
         * click handler.
         */
        private ProgressDialog myProgressDialog = new ProgressDialog(RapDrpBillPayment.this);

        @Override
        protected Void doInBackground(Void... params) {
            JSONArray JA1 = new JSONArray();
            // The payload is one object wrapped in an array: payableAmount goes out as both amount
            // and payableAmt, siteCode carries the subdivision office from the lookup, and
            // rdingDate and dueDate carry the day/month/year dates.
            JSONObject JO1 = new JSONObject();
            try {
                JO1.put("name", consumername);
                JO1.put("accountId", accountID);
                JO1.put("rrno", rrno);
                JO1.put("amount", payableAmount);
                JO1.put("paymentMode", "Quick Pay RAPDRP Mobile");
                JO1.put("paymentThrough", "Tech Process");
                JO1.put("CUS_OrderID", CUS_OrderID);
                JO1.put("siteCode", subDivision);
                JO1.put("payableAmt", payableAmount);
                JO1.put("rdingDate", billDate);
                JO1.put("dueDate", duedate);
                JO1.put("conLogin", "Quick Pay RAPDRP Mobile");
                JA1.put(JO1);

                SendRequest sendReq = new SendRequest();
                // Any exception in this block leaves response null, which onPostExecute treats as
                // server down.
                response = sendReq.uploadToServer("paymentRAPDRPInitiateToTRM", JA1);
                System.out.println("Data we are sending++++++" + JA1);
                System.out.print("Data we are getting from response+++++++" + response);


            } catch (Exception e) {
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

            // The progress dialog is closed before the reply is judged, so it goes away on every
            // outcome.
            myProgressDialog.dismiss();
            try {
                if (response == null)
                    serverDown(); //e fail case handling
                else {

                    // An HTML reply is taken as a server error page. A reply containing neither
                    // html nor customerOrderid shows nothing and leaves the user on this screen.
                    if ((response.contains("html"))) { //handleing fail case by contains html as response
                        serverDown();
                    } else if ((response.contains("customerOrderid"))) {
                        // The customerOrderid value is parsed as nested JSON; a parse failure is
                        // only logged, and checkout still opens below.
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            String uniObject = mainObject.getString("customerOrderid");
                            JSONObject uniObject1 = new JSONObject(uniObject);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.print("Response getiing+++++++++++");
                            Log.e("JSON Parser", "Error parsing data " + e.toString());
                        }
                        // Checkout receives the amount as an extra, and this screen is finished,
                        // so back from checkout does not return here.
                        Intent i = new Intent(RapDrpBillPayment.this, QuickCheckoutRAPDRPActivity.class);
                        i.putExtra("payableAmount", payableAmount);
                        startActivity(i);
                        finish();
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog.setMessage("Please wait....");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

    }


    /**
     * Fetches bill details for the static accountID and fills the screen from the reply.
     */
    private class GetAccountDetails extends AsyncTask<Void, Void, Void> {


        String response = null;

        private ProgressDialog myProgressDialog = new ProgressDialog(RapDrpBillPayment.this);

        @Override
        protected Void doInBackground(Void... params) {
            try {

                SendRequest sendReq = new SendRequest();
                // Any exception leaves response null, which onPostExecute shows as server down
                // with a reload choice.
                response = sendReq.getQuickRAPBillDetails("RAPDRP/getbillDetails", accountID);

                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++" + response);

            } catch (Exception e) {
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
            myProgressDialog.dismiss();
            // Hidden first, so every outcome except a parsed, non-empty bill leaves the details
            // area hidden.
            detailsContainer.setVisibility(View.GONE);


            // Reload runs a fresh lookup with the same accountID; Exit finishes this screen and
            // opens the device home screen.
            if (response == null) { //e fail case handling


                new AlertDialog.Builder(RapDrpBillPayment.this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.serverDown)).setCancelable(false).setPositiveButton(getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface arg0, int arg1) {
                        new GetAccountDetails().execute();

                    }

                }).setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish(); // finish activity


                        startActivity(i);

                    }

                }).show();
            }


            else if ((response.contains("html"))) { //handleing fail case by contains html as response
                // Checked before every other reply text, so an HTML page that happens to mention
                // rrno is still treated as a server error.
                System.out.println(response+" +++++++++++RESPONSE");


                new AlertDialog.Builder(RapDrpBillPayment.this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.serverDown)).setCancelable(false).setPositiveButton(getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface arg0, int arg1) {
                        new GetAccountDetails().execute();

                    }

                }).setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish(); // finish activity


                        startActivity(i);

                    }

                }).show();

            } else if (response.contains("Invalid Account ID")) {

                // For an invalid account only an OK button is offered, and the details area stays
                // hidden.
                new AlertDialog.Builder(RapDrpBillPayment.this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.invalidAccountid)).setPositiveButton(getResources().getString(R.string.ok), null).show();

            } else if (response.contains("invalidlocationcode")) {

                // nothing to show

            } else if (response.contains("norecords")) {

                // nothing to show

            } else if (response.equals("[]") || response.equals("{}")) {
                // nothing to show
            } else if (response.contains("ncmsBillInfo") || (response.contains("rrno"))) {
                // Entered when the reply mentions ncmsBillInfo or rrno, but the fields are read
                // only from the ncmsBillInfo array; if that key is missing, the JSONException is
                // caught below and the screen stays blank.
                try {

                    JSONObject mainObject = new JSONObject(response);
                    // The array arrives as a string value and is parsed again; only its first
                    // entry is used, and an empty array leaves the screen unchanged.
                    JSONArray uniObject = new JSONArray(mainObject.getString("ncmsBillInfo"));
                    if (uniObject.length() > 0) {
                        JSONObject uniObject1 = uniObject.getJSONObject(0);
                        detailsContainer.setVisibility(View.VISIBLE);
                        accountNoView.setText((uniObject1.getString("accountid")));
                        consumerNameView.setText(uniObject1.getString("name"));
                        // These static fields feed TransactionSync's payload as name, rrno and
                        // siteCode.
                        consumername = uniObject1.getString("name");
                        rrno = uniObject1.getString("rrno");
                        subDivision = uniObject1.getString("subDivisionOffice");

                        addressView.setText(uniObject1.getString("address"));
                        billDate = uniObject1.getString("billDate");
                        // billDate is overwritten in day/month/year form, so everything after this
                        // point, including the payload's rdingDate, uses that format.
                        sourceDateFormat = new SimpleDateFormat("MM-dd-yyyy");
                        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        System.out.println("-------------->" + displayDateFormat.format(sourceDateFormat.parse(billDate)));
                        billDate = displayDateFormat.format(sourceDateFormat.parse(billDate));
                        billDateView.setText(billDate);
                        billNoView.setText(uniObject1.getString("billno"));
                        // The balance is rounded through ActivityHome.doubRound to 0 places before
                        // formatting; a non-numeric balance throws and is caught below, after the
                        // fields set so far have already been filled.
                        balance = ActivityHome.doubRound(Double.parseDouble(uniObject1.getString("balance")), 0);

                        amountFormat = new DecimalFormat("0.#");
                        System.out.println("-->" + amountFormat.format(balance));
                        netAmountView.setText("" + amountFormat.format(balance));
                        // payableAmount becomes the formatted balance and also prefills the
                        // editable amount box, where the user can change the figure before paying.
                        payableAmount = "" + amountFormat.format(balance);

                        amountInput.setText(payableAmount);
                        if (billDate != null && !billDate.equals("")) {
                            // due date is 14 days after the bill date
                            Date d = dueDateFormat.parse(billDate);
                            // The Calendar starts from the bill date parsed with dueDateFormat,
                            // which shares displayDateFormat's pattern; adding 14 days lets the
                            // month and year roll over as needed.
                            Calendar c = Calendar.getInstance();
                            c.setTime(d);
                            c.add(Calendar.DATE, 14);
                            System.out.print("++++++++++++++++++++++++++++++++++++" + uniObject1.put("duedate", dueDateFormat.format(c.getTime())));
                            dueDateView.setText(dueDateFormat.format(c.getTime()));
                            // Kept in the static duedate field that TransactionSync sends as
                            // dueDate.
                            duedate = dueDateFormat.format(c.getTime());
                        } else {
                            uniObject1.put("duedate", "");
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Any other reply text, such as an unexpected JSON shape, gets the same
                // reload-or-exit dialog as a missing reply.
                new AlertDialog.Builder(RapDrpBillPayment.this).setTitle(getResources().getString(R.string.information)).setMessage(getResources().getString(R.string.serverDown)).setCancelable(false).setPositiveButton(getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        new GetAccountDetails().execute();

                    }

                }).setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish(); // finish activity


                        startActivity(i);

                    }

                }).show();

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot act on the screen until the
            // lookup returns.
            myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

    }
}
