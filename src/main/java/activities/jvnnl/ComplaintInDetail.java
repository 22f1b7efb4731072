/*
 * Fetches the current consumer's tickets once, when the screen is created, and shows them as a
 * four-field list. GetComplaints posts Login.User_sdo and Login.User_Account_no in the background.
 * Then, on the main thread, it sorts the text reply into server down, no data, a ticket array or a
 * connection problem. Only the ticket case reaches setComplaints, which builds the adapter.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the consumer's registered complaints, newest first, from "getTicketsAndroid" with the
 * SDOCode and RRNO that Complaints registers them under. Opened from Complaints' view button.
 */
public class ComplaintInDetail extends Activity {
	ListView complaintsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_in_detail);
		setTitle(getResources().getString(R.string.registeredComplaintsTitle));
		complaintsList = (ListView) findViewById(R.id.listComplaints);
		new GetComplaints().execute();
	}

	private void showMessage(String message) {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.information))
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.show();
	}

	/** Fills the list with one row per ticket; the keys are the row's view ids' names. */
	private void setComplaints(JSONArray array) throws JSONException {
		// Rows keep the array's order. getString throws JSONException when a ticket lacks one of
		// the four keys; since the adapter is set only after the loop, no list is shown at all in
		// that case.
		List<HashMap<String, String>> rows = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			HashMap<String, String> row = new HashMap<>();
			row.put("txtDocketNumber", object.getString("DocketNumber"));
			row.put("txtDocketSummary", object.getString("DocketSummary"));
			row.put("txtDocketLandmark", object.getString("landMark"));
			row.put("txtDocketDate", object.getString("CreatedDate"));
			rows.add(row);
		}
		String[] from = {"txtDocketNumber", "txtDocketSummary", "txtDocketLandmark", "txtDocketDate"};
		int[] to = {R.id.txtDocketNumber, R.id.txtDocketSummary, R.id.txtDocketLandmark, R.id.txtDocketDate};
		// SimpleAdapter copies each map value to the view whose id sits at the same index in to,
		// so from and to must stay in step.
		SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.custom_complaint_list, from, to);
		complaintsList.setAdapter(adapter);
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

	/** Sends {SDOCode, RRNO} to "getTicketsAndroid"; the reply is an array of tickets or []. */
	private class GetComplaints extends AsyncTask<Void, Void, Void> {
		private ProgressDialog myProgressDialog;
		String response = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog = new ProgressDialog(ComplaintInDetail.this);
			myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONArray array = new JSONArray();
				JSONObject object = new JSONObject();
				// The ticket owner comes from Login's static fields, read at the moment the task
				// runs.
				object.put("SDOCode", Login.User_sdo);
				object.put("RRNO", Login.User_Account_no);
				array.put(object);
				response = new SendRequest().uploadToServer("getTicketsAndroid", array);
				System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++" + response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myProgressDialog.dismiss();
			if (response == null) {
				showMessage(getResources().getString(R.string.serverDown));
			} else if (response.contains("html")) {
				showMessage(getResources().getString(R.string.serverDown));
			} else if (response.trim().equals("[]")) {
				showMessage(getResources().getString(R.string.noDataFound));
			} else if (response.contains("DocketNumber")) {
				try {
					setComplaints(new JSONArray(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showMessage(getResources().getString(R.string.connectionProblemTryAgain));
			}
		}
	}
}
