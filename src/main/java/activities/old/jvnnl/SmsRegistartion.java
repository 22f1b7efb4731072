/*
 * Shows whether SMS alerts are on for the signed-in user and lets the user switch them. On create
 * it requests the current status. Each button tap sends a register request carrying the status
 * text currently shown. Both requests go through GetSmsStatus to the same server action, and the
 * field purpose tells them apart. Its reply string is mapped in showStatus to the status text,
 * icon and button label, or to an information dialog. purpose and currentStatus are activity
 * fields that the task reads on its worker thread, so they must be set before execute().
 */
package activities.old.jvnnl;

import activities.jvnnl.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsRegistartion extends Activity {
	Button registerButton;
	/**
	 * Either "GET_STATUS" or "REGISTER". It is read by the task in the background when it builds
	 * the request.
	 */
	String purpose = "GET_STATUS";
	TextView statusView;
	/**
	 * Still null for the first status request, so org.json's put drops the currentStatus key from
	 * that request.
	 */
	String currentStatus;
	/** The last request started, cancelled at destroy so its reply touches no destroyed screen. */
	GetSmsStatus statusTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_register);
		setTitle(getResources().getString(R.string.app_name));
		registerButton=(Button)findViewById(R.id.btnRegister);
		statusView=(TextView)findViewById(R.id.txtSmsStatus);
		
		// Set again before the first request so it asks for the status, even though the field
		// initialiser already holds the same value.
		purpose="GET_STATUS";
		(statusTask=new GetSmsStatus()).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("SmsRegistartion", "OnDestory");
		// A reply after this would dismiss and show dialogs on the destroyed screen.
		statusTask.cancel(false);
		// cancel(false) makes AsyncTask skip onPostExecute, so showStatus will not dismiss this
		// dialog and it must be dismissed here.
		statusTask.myProgressDialog.dismiss();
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

	@Override
	public void onPause() {
		super.onPause();
		Log.e("SmsRegistartion", "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Attached on each resume, and each new listener replaces the earlier one.
		registerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				purpose="REGISTER";
				// Sends the on/off text now shown as the current status, so the server gets the
				// localised R.string.on or R.string.off value set by showStatus.
				currentStatus=statusView.getText().toString().trim();
				(statusTask=new GetSmsStatus()).execute();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("SmsRegistartion", "onStop");
	}

	/**
	 * Each instance runs once. The activity makes a new one per request and keeps it in
	 * statusTask, so onDestroy cancels only the latest one.
	 */
	private class GetSmsStatus extends AsyncTask<Void, Void, Void> {
		/**
		 * Built when the task is constructed on the UI thread, so it is tied to this activity and
		 * exists before onPreExecute shows it.
		 */
		private ProgressDialog myProgressDialog = new ProgressDialog(
				SmsRegistartion.this);
		String response = null;

		/**
		 * Sends userName, purpose and currentStatus as a one-element JSON array. Any exception is
		 * printed and leaves response null.
		 */
		protected Void uploadStatus(Void... params) {
			try {
				JSONArray jsonArray = new JSONArray();
				JSONObject details = new JSONObject();
				try {

					details.put("userName", Login.username);
					details.put("purpose", purpose);
					details.put("currentStatus", currentStatus);
					System.out.println("currentStatus=====>"+currentStatus+"purpose======>"+purpose+"userName=====>"+Login.username);
					jsonArray.put(details);
					response = new SendRequest().uploadToServer(
							"enableSmsAlertAndroid", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Dismisses the progress dialog first and then maps the reply. A null reply, a reply
		 * containing "html", or an unknown string shows serverDown. "[]" shows noDataFound.
		 */
		protected void showStatus(Void result) {
			myProgressDialog.dismiss();
			if (response == null) {
				new AlertDialog.Builder(SmsRegistartion.this)
						.setTitle(
								getResources().getString(R.string.information))
						.setMessage(
								getResources().getString(R.string.serverDown))
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.show();
			} else if (response.contains("html")) {
				new AlertDialog.Builder(SmsRegistartion.this)
						.setTitle(
								getResources().getString(R.string.information))
						.setMessage(
								getResources().getString(R.string.serverDown))
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.show();
			} else if (response.equals("[]")) {
				new AlertDialog.Builder(SmsRegistartion.this)
						.setTitle(
								getResources().getString(R.string.information))
						.setMessage(
								getResources().getString(R.string.noDataFound))
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.show();
			} else {
				// ACTIVE and NOT_ACTIVE answer a status request and update the view without a
				// dialog. The button always offers the opposite action, so "on" pairs with
				// deactivate.
				if(response.equals("ACTIVE")){
					statusView.setText(R.string.on);
					statusView.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.presence_online, 0, 0);
					registerButton.setText(getResources().getString(R.string.deactivate));
				}else if(response.equals("NOT_ACTIVE")){
					statusView.setText(getResources().getString(R.string.off));
					statusView.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.presence_busy, 0, 0);
					registerButton.setText(R.string.activate);
					
				}else if(response.equals("ACTIVATED")){
					
					// ACTIVATED and DE_ACTIVATED answer a register request. They show a
					// confirmation and set the same status text, icon and label as ACTIVE and
					// NOT_ACTIVE.
					new AlertDialog.Builder(SmsRegistartion.this)
					.setTitle(
							getResources().getString(R.string.information))
					.setMessage(
							getResources().getString(R.string.activated))
					.setPositiveButton(
							getResources().getString(R.string.ok), null)
					.show();
					registerButton.setText(getResources().getString(R.string.deactivate));
					statusView.setText(getResources().getString(R.string.on));
					statusView.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.presence_online, 0, 0);
				}else if(response.equals("DE_ACTIVATED")){
					
					new AlertDialog.Builder(SmsRegistartion.this)
					.setTitle(
							getResources().getString(R.string.information))
					.setMessage(
							getResources().getString(R.string.deactivated))
					.setPositiveButton(
							getResources().getString(R.string.ok), null)
					.show();
					registerButton.setText(getResources().getString(R.string.activate));
					statusView.setText(getResources().getString(R.string.off));
					statusView.setCompoundDrawablesWithIntrinsicBounds(0, android.R.drawable.presence_busy, 0, 0);
				}else if(response.equals("FAILED")){
					// A failed registration leaves the status text, icon and button label as they
					// were.
					new AlertDialog.Builder(SmsRegistartion.this)
					.setTitle(
							getResources().getString(R.string.information))
					.setMessage("Failed Registration")
					.setPositiveButton(
							getResources().getString(R.string.ok), null)
							.show();
				}else{
				// Any other string, including an empty one, is treated like a server failure.
				new AlertDialog.Builder(SmsRegistartion.this)
						.setTitle(
								getResources().getString(R.string.information))
						.setMessage(
								getResources().getString(R.string.serverDown))
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.show();
				}
				}

		}

		@Override
		protected Void doInBackground(Void... params) {

			return uploadStatus(params);

		}

		@Override
		protected void onPostExecute(Void result) {

			showStatus(result);

		}

		@Override
		protected void onPreExecute() {
			// Non-cancelable, so the user cannot start another tap while a request is running. It
			// is closed only by showStatus or onDestroy.
			super.onPreExecute();
			myProgressDialog.setMessage(getResources().getString(
					R.string.pleaseWait));
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();

		}
	}

}
