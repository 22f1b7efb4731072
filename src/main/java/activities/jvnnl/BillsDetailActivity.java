/*
 * Shows the full details of one bill. The bill arrives as a JSON string in the "detail" intent
 * extra, and the account number and User_sdo come from static fields of Login. Each value is read
 * by key and copied into its TextView, with amounts and dates formatted by AmrMethods helpers. The
 * options menu offers a back button.
 */
package activities.jvnnl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.utils.AmrMethods;

import consumerapp.bsmart.veldavex.cesc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BillsDetailActivity extends Activity {
    JSONObject detailJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_histo_bill);
        // The screen title is the localized app name, not a bill-specific text.
        setTitle(getResources().getString(R.string.app_name));

        TextView txtadjustment = (TextView) findViewById(R.id.txtAdjustment);
        TextView txttariff = (TextView) findViewById(R.id.billTariff);
        TextView txtArrears = (TextView) findViewById(R.id.txtArrears);
        TextView txtcurrentmonth = (TextView) findViewById(R.id.txtCurrentMonth);
        TextView txtBillNo = (TextView) findViewById(R.id.txtBillNo);
        TextView txtconsumer = (TextView) findViewById(R.id.consumerdetails);

        TextView txtaccno = (TextView) findViewById(R.id.accnoval);
        TextView txtsdocode = (TextView) findViewById(R.id.sdocodeval);
        TextView txtbilldate = (TextView) findViewById(R.id.billdateval);
        TextView txtunitscousmed = (TextView) findViewById(R.id.unitconsumedval);
        TextView txtbillbeforeduedate = (TextView) findViewById(R.id.billbfrduedateval);
        TextView txtbillafterduedate = (TextView) findViewById(R.id.billaftrduedateval);
        TextView txtduedate = (TextView) findViewById(R.id.duedateval);

        TextView txtSanctionedLoad = (TextView) findViewById(R.id.txtSanctionedLoad);
        TextView txtReadingDate = (TextView) findViewById(R.id.txtReadingDate);
        TextView txtMeterSerialNum = (TextView) findViewById(R.id.txtMeterSerialNum);
        TextView txtPresentReading = (TextView) findViewById(R.id.txtPresentReading);
        TextView txtPreviousReadgin = (TextView) findViewById(R.id.txtPreviousReadgin);
        TextView txtMeterConstant = (TextView) findViewById(R.id.txtMeterConstant);
        TextView txtAverage = (TextView) findViewById(R.id.txtAverage);
        TextView txtRecordedMd = (TextView) findViewById(R.id.txtRecordedMd);
        TextView txtPowerFactor = (TextView) findViewById(R.id.txtPowerFactor);
        TextView txtFixedCharges = (TextView) findViewById(R.id.txtFixedCharges);
        TextView txtEnergyCharges = (TextView) findViewById(R.id.txtEnergyCharges);
        TextView txtTodRebate = (TextView) findViewById(R.id.txtTodRebate);
        TextView txtPfPenalty = (TextView) findViewById(R.id.txtPfPenalty);
        TextView txtExloadPenalty = (TextView) findViewById(R.id.txtExloadMdPenalty);
        TextView txtInterest = (TextView) findViewById(R.id.txtInterest);
        TextView txtTax = (TextView) findViewById(R.id.txtTax);
        TextView txtGok = (TextView) findViewById(R.id.txtGokSubsidy);
        TextView txtBillPeriod = (TextView) findViewById(R.id.txtBillPeriod);

        // Set before the JSON is parsed, so these two values stay filled even when reading the
        // bill fails.
        txtaccno.setText(Login.User_Account_no);
        txtsdocode.setText(Login.User_sdo);


        // getString throws JSONException at the first missing key, and the catch only prints the
        // stack trace. Views filled before that key keep their values, and the rest keep their
        // layout text.
        try {
            // An instance is needed because fineCalculator and billDateMaker are called on the
            // object, while the other helpers are called statically.
            AmrMethods amrMethods = new AmrMethods();
            detailJson = new JSONObject(getIntent().getStringExtra("detail"));
            System.out.println(detailJson.toString());
            // ARREARS, TARIFF and OTHERS are shown exactly as received, while DEMAND goes through
            // currencyConverter.
            txtArrears.setText(detailJson.getString("ARREARS"));
            txttariff.setText(detailJson.getString("TARIFF"));
            txtcurrentmonth.setText(AmrMethods.currencyConverter(detailJson.getString("DEMAND")));
            txtadjustment.setText(detailJson.getString("OTHERS"));
            // The unit count is followed by the localized units string in brackets.
            txtunitscousmed.setText(detailJson.getString("UNITSCONSUMED") + " (" + getResources().getString(R.string.units) + ")");
            txtbillbeforeduedate.setText(AmrMethods.currencyConverter(detailJson.getString("billAmntBeforeDueDate")));
            // The after-due-date amount goes through fineCalculator before currency formatting;
            // the before-due-date amount above is only currency formatted.
            txtbillafterduedate.setText(AmrMethods.currencyConverter(amrMethods.fineCalculator(detailJson.getString("billAmntAfterDueDate"))));
            txtBillNo.setText(detailJson.getString("BILLNO"));
            txtduedate.setText(AmrMethods.dateConverter(detailJson.getString("DUEDATECASH")));
            txtbilldate.setText(AmrMethods.dateConverter(detailJson.getString("BILLISSUEDATE")));
            // The issue date is converted by dateConverter and then passed to billDateMaker, whose
            // result follows the billOff string in the heading.
            txtconsumer.setText(getResources().getString(R.string.billOff) + " " + amrMethods.billDateMaker(AmrMethods.dateConverter(detailJson.getString("BILLISSUEDATE"))));
            txtReadingDate.setText(AmrMethods.dateConverter(detailJson.getString("RDNGDATE")));
            txtSanctionedLoad.setText(detailJson.getString("CONNECTEDLOAD"));
            txtMeterSerialNum.setText(detailJson.getString("METERSERIALNO"));
            txtPresentReading.setText(detailJson.getString("PRESENTREADING"));
            txtPreviousReadgin.setText(detailJson.getString("PREVIOUSREADING"));
            txtMeterConstant.setText(detailJson.getString("MC"));
            txtAverage.setText(detailJson.getString("AVERAGE"));
            txtRecordedMd.setText(detailJson.getString("BILLINGDEMAND"));
            txtPowerFactor.setText(detailJson.getString("PF"));
            txtFixedCharges.setText(detailJson.getString("FCAMT"));
            txtEnergyCharges.setText(detailJson.getString("ECAMT"));
            txtTodRebate.setText(detailJson.getString("TODCHARGES"));
            txtPfPenalty.setText(detailJson.getString("PFPEN"));
            txtExloadPenalty.setText(detailJson.getString("PENAMT"));
            txtInterest.setText(detailJson.getString("INTEREST"));
            txtTax.setText(detailJson.getString("TAX"));
            txtGok.setText(detailJson.getString("GOKSUBSIDY"));
            // Only the literal ".00" is removed: "2.00" shows as 2 (In month), while "1.50" stays
            // 1.50 (In month).
            txtBillPeriod.setText(detailJson.getString("BM").replace(".00","")+" (In month)");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the back_button menu; returning true makes the menu shown.
        getMenuInflater().inflate(R.menu.back_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The back item acts like the system back key; all other items go to the default
            // handling.
            case R.id.btn_back:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
