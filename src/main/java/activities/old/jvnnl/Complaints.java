/*
 * Lets a signed-in consumer choose a category, subcategory, division and subdivision from four
 * spinners, type a complaint and a landmark, and send them to the server as a ticket. The four
 * lists come from JSON that AmrMethods caches under the keys "category", "subCategory", "division"
 * and "subDivisions". When "category" or "division" is missing, or the user taps refresh, four
 * chained AsyncTasks download and store the lists one after another, and the last one rebuilds the
 * spinners. spinnerData parses the cache with the get methods, which fill parallel id lists; the
 * spinner listeners index those lists by position to set categoryId, subCategoryId, divisionCode
 * and siteCode. On resume the Login static fields are checked and the buttons are wired; a submit
 * copies the form into static fields and runs RegisterComplaint, which posts them with the Login
 * data and shows the reply.
 */
package activities.old.jvnnl;

import activities.jvnnl.ComplaintInDetail;
import activities.jvnnl.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Complaints extends Activity {
	/**
	 * Hold the displayed sub-selection names captured on each submit; they are reset to "" unless
	 * both main selections read "Complaints".
	 */
	String subCategoryName="", subDivisionName="";
	private EditText complaintEdit,landmarkEdit;
	/**
	 * Written by the register click handler on the UI thread and read by
	 * RegisterComplaint.doInBackground on a worker thread. complaintString and landmarkString are
	 * sent; issueString and issueDivision are only logged.
	 */
	public static String complaintString,landmarkString,scategory,ssubcategory ,sdivision,ssubdivision,issueString,issueDivision;
	private Button registerComplaintButton;
	private Spinner issueSpinner, subIssueSpinner,divisionSpinner,subDivisionSpinner;
	private Button viewRegisteredComplaintsButton,refreshButton;
	 /**
	  * Raw cached JSON kept in fields so the category and division listeners can re-filter the
	  * sub-lists on every selection without reading the defaults again.
	  */
	 String subCategoryJson,subDivisionJson;
	 LinearLayout subComplaintsLayout,divisionLayout;
	/**
	 * Parallel lists: element i is the id or code for spinner item i. The get methods replace
	 * them, and the listeners read them by position, so each must be rebuilt in the same loop as
	 * its spinner's list.
	 */
	ArrayList<String> categoryIds = new ArrayList<String>();
	ArrayList<String> subCategoryIds = new ArrayList<String>();
	ArrayList<String> divisionCodes = new ArrayList<String>();
	ArrayList<String> siteCodes = new ArrayList<String>();
	 /**
	  * Current selections; they stay "" until the matching spinner reports a selection, and all
	  * four are sent in the ticket request.
	  */
	 String categoryId="",divisionCode="";
		String subCategoryId ="";
		String siteCode ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setTitle(getResources().getString(R.string.app_name));
		setContentView(R.layout.complaints);
		registerComplaintButton = (Button) this
				.findViewById(R.id.btnSend);
		viewRegisteredComplaintsButton = (Button) this
				.findViewById(R.id.btnViewActivity);
		refreshButton=(Button)this
				.findViewById(R.id.refresh);
		issueSpinner = (Spinner) this.findViewById(R.id.spinnerIssue);
		subIssueSpinner = (Spinner) this.findViewById(R.id.spinnerSubIssue);
		divisionSpinner = (Spinner) this.findViewById(R.id.division);
		subDivisionSpinner = (Spinner) this.findViewById(R.id.subdivision);
		landmarkEdit = (EditText) this.findViewById(R.id.nearestlandmark);
		complaintEdit = (EditText) this.findViewById(R.id.txtComplaint);
		subComplaintsLayout=(LinearLayout)this.findViewById(R.id.linearSubComplaints);
		subComplaintsLayout.setVisibility(View.VISIBLE);
		divisionLayout=(LinearLayout)this.findViewById(R.id.linearDivision);
		divisionLayout.setVisibility(View.VISIBLE);
		// Use cached lists when available, otherwise download them
		if(AmrMethods.getDefaults("category", Complaints.this)!=null&&AmrMethods.getDefaults("division", Complaints.this)!=null ){
			spinnerData();
		}else{
			// Starts the chain DownloadCategory, DownloadSubCategory, DownloadDivision,
			// DownloadSubDivision. Each stage is started from the previous stage's showResult only
			// after that stage's response has been stored, and the last stage calls spinnerData.
			new DownloadCategory().execute();
		}
	}
	/**
	 * Called from onCreate and at the end of the download chain. Each call replaces all four
	 * adapters and all four listeners, so repeated calls do not stack handlers.
	 */
	private void spinnerData() {
		
		if(AmrMethods.getDefaults("category",Complaints.this)!=null){
			String json=AmrMethods.getDefaults("category",Complaints.this);
			System.out.println();
			ArrayList<String> list =getCategory(Complaints.this,json);
			
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list);
			issueSpinner.setAdapter(adapter);
		}
		
		// On the first fill categoryId is still "", so only subcategory entries whose "Categoryid"
		// is empty are kept. The issue listener refills the list once a category is selected.
		if(AmrMethods.getDefaults("subCategory",Complaints.this)!=null){
			subCategoryJson=AmrMethods.getDefaults("subCategory",Complaints.this);
			System.out.println();
			ArrayList<String> list =getSubCategory(Complaints.this,subCategoryJson);
			
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list);
			subIssueSpinner.setAdapter(adapter);
		}
		
		if(AmrMethods.getDefaults("division",Complaints.this)!=null){
			String divisionJson=AmrMethods.getDefaults("division",Complaints.this);
			ArrayList<String> list=getDivisions(Complaints.this,divisionJson);
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list);
			divisionSpinner.setAdapter(adapter);
		}
		
		if(AmrMethods.getDefaults("subDivisions",Complaints.this)!=null){
			subDivisionJson=AmrMethods.getDefaults("subDivisions",Complaints.this);
			System.out.println();
			ArrayList<String> list =getSubDivision(Complaints.this,subDivisionJson);
			
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list);
			subDivisionSpinner.setAdapter(adapter);
		}
		
		// Selecting a category re-filters the subcategories from subCategoryJson. getSubCategory
		// rebuilds subCategoryIds in the same pass, so the new adapter and the ids stay aligned.
		// For example, picking index 2 sets categoryId to categoryIds.get(2) and shows only
		// entries with that "Categoryid".
		issueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is valid in categoryIds only because getCategory filled that list
				// and the adapter's list in the same loop.
				categoryId=categoryIds.get(position);
				ArrayList<String> l =getSubCategory(Complaints.this,subCategoryJson);
				ArrayAdapter adapter = new ArrayAdapter(Complaints.this, android.R.layout.simple_dropdown_item_1line, l);
				subIssueSpinner.setAdapter(adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
		subIssueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// onNothingSelected does nothing, so if the filtered list is empty subCategoryId
				// keeps whatever value it held before.
				subCategoryId = subCategoryIds.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
		
		
		// Same flow as the category listener: divisionCode receives a "divisionSiteCode" value,
		// and the subdivision list is filtered against it.
		divisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				divisionCode=divisionCodes.get(position);
				ArrayList<String> l =getSubDivision(Complaints.this,subDivisionJson);
				ArrayAdapter adapter = new ArrayAdapter(Complaints.this, android.R.layout.simple_dropdown_item_1line, l);
				subDivisionSpinner.setAdapter(adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
		
		subDivisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// siteCode is the value RegisterComplaint sends as "SiteCode".
				siteCode = siteCodes.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
	}
	/**
	 * Returns the category names and puts the matching ids in a fresh categoryIds at the same index.
	 * Null or HTML input gives a "Please Refresh" toast and an empty list, and "no_data" gives an
	 * empty list silently. A parse error is only printed, so entries read before it stay in the
	 * result.
	 */
	public ArrayList<String> getCategory(Context c,String json) {
		ArrayList<String> list=new ArrayList<String>();
		if (json == null || json.contains("<html>")) {
			Toast.makeText(c,"Please Refresh",Toast.LENGTH_SHORT).show();
		} else if (!json.equals("no_data")) {
			JSONArray jsonarray;
			try {
				jsonarray = new JSONArray(json);
				// The ids list is replaced only after the array has parsed. On "no_data", null
				// input, HTML input or JSON that does not parse, categoryIds keeps its previous
				// contents even though the returned list is empty.
				categoryIds = new ArrayList<String>();
				for(int i=0;i<jsonarray.length();i++){
					JSONObject j = jsonarray.getJSONObject(i);
					// Names and ids are trimmed before they are stored, so later equality checks
					// compare trimmed text.
					list.add(j.getString("categoryName").trim());
					categoryIds.add(j.getString("categoryId").trim());
				}
	        }
			catch (JSONException e) {
			e.printStackTrace();
			}
		}		
		return list;
	}
	
	/**
	 * The division key used for the spinner mapping is "divisionSiteCode". getSubDivision later
	 * matches this value against each entry's "divistionCode". divisionCodes is replaced on each
	 * call, the same way as categoryIds.
	 */
	public ArrayList<String> getDivisions(Context c, String json) {
		ArrayList<String> list=new ArrayList<String>();
		if (json == null || json.contains("<html>")) {
			Toast.makeText(c,"Please Refresh",Toast.LENGTH_SHORT).show();
		} else if (!json.equals("no_data")) {
			JSONArray jsonarray;
			try {
				jsonarray = new JSONArray(json);
				divisionCodes = new ArrayList<String>();
				for(int i=0;i<jsonarray.length();i++){
					JSONObject j = jsonarray.getJSONObject(i);
					// Each entry needs both keys. A missing key throws at that entry, which stops
					// the loop while the names and codes added so far stay paired.
					list.add(j.getString("divisionName").trim());
					divisionCodes.add(j.getString("divisionSiteCode").trim());
					
				}
	        }
			catch (JSONException e) {
			e.printStackTrace();
			}
		}		
		return list;
	}
	
	/**
	 * Returns the names of the subcategories whose "Categoryid" equals the current categoryId and
	 * fills a fresh subCategoryIds at the same indexes. Null, HTML and "no_data" input are handled
	 * as in getCategory. For example, with categoryId "3" and entries A (Categoryid "3"), B ("4")
	 * and C (" 3 "), the result is [A, C], because the key value is trimmed first.
	 */
	public ArrayList<String> getSubCategory(Context c,String json) {
		ArrayList<String> list=new ArrayList<String>();
		if (json == null || json.contains("<html>")) {
			Toast.makeText(c,"Please Refresh",Toast.LENGTH_SHORT).show();
		} else if (!json.equals("no_data")) {
			JSONArray jsonarray;
			try {
				jsonarray = new JSONArray(json);
				subCategoryIds = new ArrayList<String>();
				for(int i=0;i<jsonarray.length();i++){
					JSONObject j = jsonarray.getJSONObject(i);
					// The key here is spelled "Categoryid", unlike "categoryId" in the category
					// list; both spellings are read exactly as written.
					if(categoryId.equals(j.getString("Categoryid").trim())){
						subCategoryIds.add(j.getString("subCategoryid").trim());
						list.add(j.getString("subCategoryName").trim());
						}
				}
	        }
			catch (JSONException e) {
			e.printStackTrace();
			}
		}		
		return list;
	}
	
	/**
	 * Returns the names of the subdivisions whose "divistionCode" equals the current divisionCode
	 * and puts each entry's "siteCode" into a fresh siteCodes at the same index. Input handling
	 * matches the other get methods.
	 */
	public ArrayList<String> getSubDivision(Context c,String json) {
		ArrayList<String> list=new ArrayList<String>();
		if (json == null || json.contains("<html>")) {
			Toast.makeText(c,"Please Refresh",Toast.LENGTH_SHORT).show();
		} else if (!json.equals("no_data")) {
			JSONArray jsonarray;
			try {
				jsonarray = new JSONArray(json);
				// Replaced on every successful parse, so a reused index can never point at a site
				// code from an earlier division.
				siteCodes = new ArrayList<String>();
				for(int i=0;i<jsonarray.length();i++){
					JSONObject j = jsonarray.getJSONObject(i);
					if(divisionCode.equals(j.getString("divistionCode").trim())){
						siteCodes.add(j.getString("siteCode").trim());
						list.add(j.getString("subDivisionName").trim());
				}
				}
	        }
			catch (JSONException e) {
			e.printStackTrace();
			}
		}		
		return list;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The menu's back item behaves like the system Back key.
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A Login field left null (the process restarted) is treated as an expired session and
		// opens Login.
		try {
			// This check runs before anything reads the Login fields; RegisterComplaint reads the
			// same five fields later on a worker thread.
			if (Login.consumername == null || Login.phoneNum == null || Login.emailId == null
					|| Login.User_sdo == null || Login.User_Account_no == null) {
				throw new IllegalStateException("Session lost");
			}
			System.out.println(Login.consumername);
			System.out.println(Login.phoneNum);
			System.out.println(Login.emailId);
			System.out.println(Login.User_sdo);
			System.out.println(Login.User_Account_no);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Session Time Out. Please Login Agin", Toast.LENGTH_LONG)
					.show();
			Intent i= new Intent(Complaints.this,Login.class);
			// The method neither returns nor finishes here, so the button wiring below still runs
			// and this activity stays under Login.
			startActivity(i);
		}
		try {
			// The listeners are attached again on every resume. Each setter replaces the previous
			// listener, so each button keeps exactly one handler.
			registerComplaintButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					complaintString = complaintEdit.getText().toString()
							.trim();
					// Each single quote is doubled before logging and sending; for example, it's
					// becomes it''s.
					complaintString=complaintString.replace("'", "''");
					Log.e("complaint here", complaintString);
					landmarkString = landmarkEdit.getText().toString()
							.trim();
					landmarkString=landmarkString.replace("'", "''");
					Log.e("Landmark here", landmarkString);
					// String.valueOf turns a null selection, such as a spinner with no items, into
					// the text "null".
					subCategoryName=String.valueOf(subIssueSpinner.getSelectedItem());
					issueString=String.valueOf(issueSpinner.getSelectedItem());
					subDivisionName=String.valueOf(subDivisionSpinner.getSelectedItem());
					issueDivision=String.valueOf(divisionSpinner.getSelectedItem());
					// Example: issue "Complaints", division "Complaints", sub-issue X and
					// subdivision Y give "Complaints-X" and "Complaints-Y". Any other pair clears
					// both sub-names. The request itself carries ids, not these names.
					if(issueString.trim().equals("Complaints") && issueDivision.trim().equals("Complaints") ){
						issueString=issueString+"-"+subCategoryName;
						issueDivision=issueDivision+"-"+subDivisionName;
						System.out.println(">>>>>>>>>>>>>>>>>>>>"+issueString);
						System.out.println(">>>>>>>>>+++++++++++>>>>>>>>>>>"+issueDivision);
						}else{
							subCategoryName="";
							subDivisionName="";
						}
					
					Log.e("check", issueString);
					System.out.println("categoryId   "+categoryId);
					System.out.println("subcategoryId   "+subCategoryId);
					System.out.println("subDivisionId   "+siteCode);
					System.out.println("complaintString   "+complaintString);
					System.out.println("landmarkString   "+landmarkString);
					// The task reads the static texts and the selection ids when it runs on its
					// worker thread, not when it is created.
					new RegisterComplaint().execute();
					
				}
			});
			viewRegisteredComplaintsButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent next = new Intent(Complaints.this,
									ComplaintInDetail.class);
							startActivity(next);
						}
					});
			refreshButton
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Reruns the full download chain; each stage overwrites its cached value, and
					// the spinners are rebuilt only if all four stages succeed.
					new DownloadCategory().execute();
					
				}
			});

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Posts a one-element JSON array to "createTicketAndroid" through SendRequest and reports the
	 * reply in a dialog. The outcome is carried in the response field, not in the task result.
	 */
	private class RegisterComplaint extends AsyncTask<Void, Integer, Void> {

		String response = null;
		ProgressDialog progressDialog = null;

		@Override
		protected void onPostExecute(Void result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the form stays blocked until showResult dismisses
			// it.
			progressDialog = new ProgressDialog(Complaints.this);
			progressDialog.setTitle("Data saving to phone memory");
			progressDialog.setMessage("This will take several minutes. Please wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The single object carries the Login identity, the four selections and both
				// texts, with the keys sent exactly as spelled.
				JSONArray array = new JSONArray();
				JSONObject outBoxJsonData = new JSONObject();
				try {
					outBoxJsonData.put("ConsumerName", Login.consumername);
					outBoxJsonData.put("MobileNo", Login.phoneNum);
					outBoxJsonData.put("Emailid", Login.emailId);
					outBoxJsonData.put("SDOCode", Login.User_sdo);
					outBoxJsonData.put("RRNO",
							Login.User_Account_no);
					outBoxJsonData.put("DocketSource", "Mobile App");
					outBoxJsonData.put("CategoryId", categoryId);
					outBoxJsonData.put("SubCategoryId", subCategoryId);
					outBoxJsonData.put("SiteCode", siteCode);
					outBoxJsonData.put("DocketSummary",
							complaintString);
					outBoxJsonData.put("landMark",
							landmarkString);

					array.put(outBoxJsonData);
					// If uploadToServer throws, response stays null, and showResult reports that
					// as the server-down message.
					this.response = new SendRequest().uploadToServer(
							"createTicketAndroid", array);
					System.out
							.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
									+ response);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void updateProgress(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		protected void showResult(Void inp) {
			DialogInterface.OnClickListener dailogCloser = null;
			AlertDialog.Builder alertDialog = null;
			if (response == null) {
				progressDialog.dismiss();
				alertDialog= new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later");
			} else if (response
					.contains("Ticket Created Successfully And Docket Number :")) {
				progressDialog.dismiss();
				alertDialog = new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage(response);
				dailogCloser = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
					}
				};
			} else {
				System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"
						+ response);
				progressDialog.dismiss();
				alertDialog = new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage(response);
			}
			// dailogCloser is still null on the failure paths, so OK there only dismisses the
			// dialog.
			alertDialog.setPositiveButton("OK", dailogCloser).show();
		}

	}

	
	
	/**
	 * Last stage of the download chain: it requests "getListOfSiteCode", stores the reply as
	 * "subDivisions" and rebuilds the spinners.
	 */
	private class DownloadSubDivision extends AsyncTask<Void, Integer, Void> {

		String response = null;
		ProgressDialog progressDialog = null;

		@Override
		protected void onPostExecute(Void result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Complaints.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONArray array = new JSONArray();
				JSONObject outBoxJsonData = new JSONObject();
				try {
					// The request body is a single object whose only field, "Sub-Category", is the
					// empty string.
					outBoxJsonData.put("Sub-Category", "");
					array.put(outBoxJsonData);
					this.response = new SendRequest().uploadToServer(
							"getListOfSiteCode", array);
					System.out
							.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
									+ response);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void updateProgress(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		protected void showResult(Void inp) {
			progressDialog.dismiss();
			AlertDialog.Builder alertDialog= null;
			if (response == null) {
				alertDialog= new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later");
			}else{
				// This stage rejects a reply only if it contains "<html>". On success it returns
				// before any alert is built, so no dialog is shown.
				if (!response.contains("<html>")) {
					System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"
							+ response);
					AmrMethods.setDefaults("subDivisions",response, Complaints.this);
					// By now all four cached values have been written, so every spinner gets an
					// adapter.
					spinnerData();
					return;
				}
				alertDialog= new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later");
			}
			alertDialog.setPositiveButton("OK", null).show();
		}

	}
	
	
	
	/**
	 * Third stage of the chain: it posts one empty object to "getListOfDivistionCode" and stores
	 * the reply as "division".
	 */
	private class DownloadDivision extends AsyncTask<Void, Integer, Void> {

		String response = null;
		ProgressDialog progressDialog = null;

		@Override
		protected void onPostExecute(Void result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Complaints.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONArray array = new JSONArray();
				JSONObject outBoxJsonData = new JSONObject();
				try {
					array.put(outBoxJsonData);
					this.response = new SendRequest().uploadToServer(
							"getListOfDivistionCode", array);
					System.out
							.println("++++++++++++++++divisions++++++++++++++++++"
									+ response);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void updateProgress(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		protected void showResult(Void inp) {
			progressDialog.dismiss();
			AlertDialog.Builder alertDialog= null;
			if (response == null) {
				alertDialog= new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later");
			}else{
				// Any reply containing "html" anywhere, even inside data, is treated as an error
				// page.
				if (!response.contains("html")) {
					System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"
							+ response);
					AmrMethods.setDefaults("division",response, Complaints.this);
					// The next stage starts only on success. On failure the chain stops, the
					// spinners are not rebuilt, and the earlier stages' cached values stay.
					new DownloadSubDivision().execute();
					return;
				}
				alertDialog= new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later");
			}
			alertDialog.setPositiveButton("OK", null).show();
		}

	}



/**
 * Second stage of the chain: it fetches "getListOfSubcategory", stores the reply as "subCategory"
 * and then starts DownloadDivision.
 */
private class DownloadSubCategory extends AsyncTask<Void, Integer, Void> {

	String response = null;
	ProgressDialog progressDialog = null;

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(Complaints.this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONArray array = new JSONArray();
			JSONObject outBoxJsonData = new JSONObject();
			try {
				outBoxJsonData.put("Sub-Category", "");
				array.put(outBoxJsonData);
				this.response = new SendRequest().uploadToServer(
						"getListOfSubcategory", array);
				System.out
						.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
								+ response);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void updateProgress(Integer... progress) {
		progressDialog.setProgress(progress[0]);
	}

	protected void showResult(Void inp) {
		progressDialog.dismiss();
		AlertDialog.Builder alertDialog= null;
		if (response == null) {
			alertDialog= new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later");
		}else{
			if (!response.contains("html")) {
				System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"
						+ response);
				// Stored before the next stage starts, so a later failure still leaves this list
				// cached for the next spinnerData call.
				AmrMethods.setDefaults("subCategory",response, Complaints.this);
				new DownloadDivision().execute();
				return;
			}
			alertDialog= new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later");
		}
		alertDialog.setPositiveButton("OK", null).show();
	}

}









/**
 * First stage of the chain: it fetches "getListOfCategory", stores the reply as "category" and
 * then starts DownloadSubCategory.
 */
private class DownloadCategory extends AsyncTask<Void, Integer, Void> {

	String response = null;
	ProgressDialog progressDialog = null;

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(Complaints.this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONArray array = new JSONArray();
			JSONObject outBoxJsonData = new JSONObject();
			try {
				outBoxJsonData.put("Sub-Category", "");
				array.put(outBoxJsonData);
				this.response = new SendRequest().uploadToServer(
						"getListOfCategory", array);
				System.out
						.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
								+ array);
				System.out
				.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
						+ response);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void updateProgress(Integer... progress) {
		progressDialog.setProgress(progress[0]);
	}

	protected void showResult(Void inp) {
		progressDialog.dismiss();
		AlertDialog.Builder alertDialog= null;
		if (response == null) {
			alertDialog= new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later");
		}else{
			if (!response.contains("html")) {
				System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"
						+ response);
				// If a later stage fails, "category" is cached but "division" is not, so onCreate
				// still takes the download branch next time.
				AmrMethods.setDefaults("category",response, Complaints.this);
				new DownloadSubCategory().execute();
				return;
			}
			alertDialog= new AlertDialog.Builder(Complaints.this).setTitle("Info").setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later");
		}
		// OK only closes the dialog; the chain stays stopped until refresh is tapped or the
		// activity is created again.
		alertDialog.setPositiveButton("OK", null).show();
	}

}

}
