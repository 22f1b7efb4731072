/*
 * Shows the details of a bill delivered through a notification. The "detail" intent extra carries
 * a JSON object whose fixed upper-case keys are written into the pay_bill layout, while the
 * account number and sdo code come from static fields of ServiceNotification. Amounts and dates go
 * through AmrMethods helpers before display. Leaving the screen by the back key or the back menu
 * item asks whether to pay: yes opens Login in a new task, no just closes the screen.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.AmrMethods;

import consumerapp.bsmart.veldavex.cesc.R;

import notification.graph.bill.ServiceNotification;

import org.json.JSONObject;

public class NotificaionBillDetials extends Activity {
    Button payButton;
    /**
     * Parsed from the intent extra in onCreate and used only while the views are being filled.
     */
    JSONObject billDetail;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_bill); 
        setTitle(getResources().getString(R.string.app_name));
        
        LinearLayout linear=(LinearLayout)findViewById(R.id.linearHeader);
        // The pay_bill layout's header block is hidden on this screen.
        linear.setVisibility(View.GONE);
        payButton=(Button)findViewById(R.id.btnproceedtopay);
        TextView adjustmentText, billTariffText,arrearsText,currentMonthText,billNoText,
        dueDateText,billDateText,unitsConsumedText ,billBeforeDueText ,billAfterDueText;
        TextView sanctionedLoadText=(TextView)findViewById(R.id.txtSanctionedLoad);
        TextView readingDateText=(TextView)findViewById(R.id.txtReadingDate);
        TextView meterSerialText=(TextView)findViewById(R.id.txtMeterSerialNum);
        TextView presentReadingText=(TextView)findViewById(R.id.txtPresentReading);
        TextView previousReadingText=(TextView)findViewById(R.id.txtPreviousReadgin);
        TextView meterConstantText=(TextView)findViewById(R.id.txtMeterConstant);
        TextView averageText=(TextView)findViewById(R.id.txtAverage);
        TextView recordedMdText=(TextView)findViewById(R.id.txtRecordedMd);
        TextView powerFactorText=(TextView)findViewById(R.id.txtPowerFactor);
        TextView fixedChargesText=(TextView)findViewById(R.id.txtFixedCharges);
        TextView energyChargesText=(TextView)findViewById(R.id.txtEnergyCharges);
        TextView todRebateText=(TextView)findViewById(R.id.txtTodRebate);
        TextView pfPenaltyText=(TextView)findViewById(R.id.txtPfPenalty);
        TextView exloadMdPenaltyText=(TextView)findViewById(R.id.txtExloadMdPenalty);
        TextView interestText=(TextView)findViewById(R.id.txtInterest);
        TextView taxText=(TextView)findViewById(R.id.txtTax);
        TextView gokSubsidyText=(TextView)findViewById(R.id.txtGokSubsidy);
        TextView billPeriodText=(TextView)findViewById(R.id.txtBillPeriod);
        
        
        adjustmentText=(TextView)findViewById(R.id.txtAdjustment);
        billTariffText=(TextView)findViewById(R.id.billTariff);
        arrearsText = (TextView) findViewById(R.id.txtArrears);
        currentMonthText = (TextView) findViewById(R.id.txtCurrentMonth);
        billNoText = (TextView) findViewById(R.id.txtBillNo);
        TextView consumerdetails = (TextView) findViewById(R.id.consumerdetails);
        TextView accnoval=(TextView)findViewById(R.id.accnoval);
        TextView sdocodeval=(TextView)findViewById(R.id.sdocodeval);
        billDateText=(TextView)findViewById(R.id.billdateval);
        unitsConsumedText =  (TextView) findViewById(R.id.unitconsumedval);
        billBeforeDueText = (TextView) findViewById(R.id.billbfrduedateval);
        billAfterDueText = (TextView)findViewById(R.id.billaftrduedateval);
        dueDateText= (TextView) findViewById(R.id.duedateval);

        // One try block covers every field, so the first missing key stops the filling. For
        // example, if "OTHERS" is absent, arrears, tariff and current month are filled, while
        // units, amounts, bill number, dates and all additional details keep their layout
        // defaults.
        try {
        // A missing extra gives a null string; parsing then throws and nothing is filled.
        billDetail=new JSONObject(getIntent().getStringExtra("detail"));
        System.out.println(billDetail+"===========================NOTIFICATION PAGE===============================");
        AmrMethods methods=new AmrMethods();
        // These two values come from ServiceNotification, not from the JSON, so they show whatever
        // that class last stored.
        accnoval.setText(ServiceNotification.notifyAccountNo);
        sdocodeval.setText(ServiceNotification.notifySdoCode);
        arrearsText.setText(billDetail.getString("ARREARS"));
        billTariffText.setText(billDetail.getString("TARIFF"));
        // DEMAND is formatted through currencyConverter, while ARREARS and OTHERS are shown as
        // received.
        currentMonthText.setText(AmrMethods.currencyConverter(billDetail.getString("DEMAND")));
        adjustmentText.setText(billDetail.getString("OTHERS"));
        unitsConsumedText.setText(billDetail.getString("UNITSCONSUMED")+" ("+getResources().getString(R.string.units)+")");
        billBeforeDueText.setText(AmrMethods.currencyConverter(billDetail.getString("BILLAMOUNTBEFOREDUEDATE")));
        // The after-due amount is not read from the JSON; fineCalculator derives it from the
        // before-due amount, and the result is then formatted.
        billAfterDueText.setText(AmrMethods.currencyConverter(methods.fineCalculator(billDetail.getString("BILLAMOUNTBEFOREDUEDATE"))));
        billNoText.setText(billDetail.getString("BILLNO"));
        dueDateText.setText(AmrMethods.dateConverter(billDetail.getString("DUEDATECASH")));
        billDateText.setText(AmrMethods.dateConverter(billDetail.getString("BILLISSUEDATE")));
        // The issue date is converted again and passed to billDateMaker; the result is appended to
        // the billOff string after a space.
        consumerdetails.setText(getResources().getString(R.string.billOff)+" "+methods.billDateMaker(AmrMethods.dateConverter(billDetail.getString("BILLISSUEDATE"))));

        
        //AdditionalDetails
        readingDateText.setText(AmrMethods.dateConverter(billDetail.getString("RDNGDATE")));
        sanctionedLoadText.setText(billDetail.getString("CONNECTEDLOAD"));
        meterSerialText.setText(billDetail.getString("METERSERIALNO"));
        presentReadingText.setText(billDetail.getString("PRESENTREADING"));
        previousReadingText.setText(billDetail.getString("PREVIOUSREADING"));
        meterConstantText.setText(billDetail.getString("MC"));
        averageText.setText(billDetail.getString("AVERAGE"));
        recordedMdText.setText(billDetail.getString("BILLINGDEMAND"));
        powerFactorText.setText(billDetail.getString("PF"));
        fixedChargesText.setText(billDetail.getString("FCAMT"));
        energyChargesText.setText(billDetail.getString("ECAMT"));
        todRebateText.setText(billDetail.getString("TODCHARGES"));
        pfPenaltyText.setText(billDetail.getString("PFPEN"));
        exloadMdPenaltyText.setText(billDetail.getString("PENAMT"));
        interestText.setText(billDetail.getString("INTEREST"));
        taxText.setText(billDetail.getString("TAX"));
        gokSubsidyText.setText(billDetail.getString("GOKSUBSIDY"));
        // Every ".00" is removed from BM, e.g. "2.00" becomes "2", and then " (In month)" is
        // appended.
        billPeriodText.setText(billDetail.getString("BM").replace(".00", "")+" (In month)");
        
  	} catch (Exception e) {
		e.printStackTrace();
	}	
    }
 
  
    /**
     * Used on every exit path. The dialog cannot be cancelled, so one of its two buttons must be
     * pressed.
     */
    private void alertExit() {
        
        new AlertDialog.Builder(NotificaionBillDetials.this)
                .setTitle(R.string.information)
                .setMessage(R.string.doYouWantPay)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                Intent i = new Intent(NotificaionBillDetials.this, Login.class);
                                // The start goes through the Application context, which has no
                                // task of its own, so NEW_TASK is required or the launch throws.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplication().startActivity(i);
                                finish();

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false).show();
    }
    @Override
    public void onBackPressed() {
         // super is not called, so the back key only opens the dialog and its buttons decide
         // whether the screen closes.
         alertExit();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back_button, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
           switch (item.getItemId()) {

           // The back menu item goes through the same confirmation as the back key.
           case R.id.btn_back:
        	   alertExit();
               return true;
               
           default:
               return super.onOptionsItemSelected(item);
           }
    }
    
}
