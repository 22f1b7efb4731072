package com.veldavex.payment;

import activities.jvnnl.ActivityHome;

import android.app.Activity;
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

/**
 * Shows the bill to be paid, from the dashboard's static fields in ActivityHome, in layout
 * pay_bill with its header shown. Proceed opens PaymentGatways, which reads
 * ActivityHome.amountPayable. Opened from the dashboard's Pay button.
 */
public class PayBill extends Activity {
	Button proceedButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_bill);
		setTitle(getResources().getString(R.string.app_name));

		LinearLayout header = (LinearLayout) findViewById(R.id.linearHeader);
		header.setVisibility(View.VISIBLE);
		proceedButton = (Button) findViewById(R.id.btnproceedtopay);
		TextView accnoval = (TextView) findViewById(R.id.accnoval);
		TextView sdocodeval = (TextView) findViewById(R.id.sdocodeval);
		TextView billNoText = (TextView) findViewById(R.id.txtBillNo);
		TextView billDateText = (TextView) findViewById(R.id.billdateval);
		TextView readingDateText = (TextView) findViewById(R.id.txtReadingDate);
		TextView dueDateText = (TextView) findViewById(R.id.duedateval);
		TextView billBeforeDueText = (TextView) findViewById(R.id.billbfrduedateval);

		// The other views of pay_bill need bill details that the dashboard does not keep, so
		// they stay as the layout has them.
		accnoval.setText(ActivityHome.accountID);
		sdocodeval.setText(ActivityHome.cescTRMSdocode);
		billNoText.setText(ActivityHome.billNum);
		// billDate is the reading date, which the dashboard shows as the issue date.
		billDateText.setText(ActivityHome.billDate);
		readingDateText.setText(ActivityHome.billDate);
		dueDateText.setText(ActivityHome.due_date);
		billBeforeDueText.setText(AmrMethods.currencyConverter(ActivityHome.amountPayable));

		proceedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayBill.this, PaymentGatways.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_back:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
