/*
 * Shows the user's linked consumer accounts and lets them switch to, add or remove one, talking to
 * the server through SendRequest. onStart runs GetAccounts, which fetches a comma-separated list
 * of "code-number-id" entries, keeps it in allAccounts and feeds it to MySimpleArrayAdapter for
 * the list rows. Adding goes from the dialog in addAccount to VerifySdoAndAccount, which checks
 * the account ID and builds newAccounts, then to AddAccount, which uploads the whole list.
 * Removing goes from a row's delete button through removeAccount to DeleteAccountBackground, which
 * uploads the list minus that entry. Both changes build on allAccounts from an earlier GetAccounts
 * run, and the tasks and dialogs share their state through the activity's fields.
 */
package activities.old.jvnnl;

import activities.jvnnl.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets lint accept that getView inflates a fresh row on every call instead of reusing convertView.
 */
@SuppressLint("ViewHolder")
public class AddRemoveAccount extends Activity {

/**
 * changedAccount is set to 1 when the user loads another account from the list.
 */
public  static int defaultAccount,changedAccount;
ImageButton addAccountButton;
Dialog addAccountDialog,verifyDialog;
EditText sdoCodeField,rrNumberField,accountIdField;
/**
 * sdoCode, accountNumber and accountId are written both by a row's load button and by
 * VerifySdoAndAccount; the load dialog's Yes handler uses whatever values were written last.
 */
String sdoCode,rrNumber,accountNumber,accountId;
/**
 * allAccounts holds the last list from GetAccounts and is the base that newAccounts (add) and
 * remainingAccounts (remove) are derived from.
 */
String newAccounts,confirmedSdoCode,consumerName,enteredAccountId,selectedAccount,allAccounts;
/**
 * Row index of the account picked for deletion; removeSelectedAccount compares it with the last
 * index to choose how to rejoin the list.
 */
static int selectedPosition;
public static String remainingAccounts;
ListView accountsList;
String accountIdPattern = "^[A-Za-z0-9]+$";
String[] existingAccounts=null,pendingAccounts=null;
MySimpleArrayAdapter accountsAdapter;
AlertDialog alertDialog;
boolean validConsumer=false;
/**
 * Holds the candidate "code-number-id" entry during verification, or the marker "already_exists"
 * once that entry is found in allAccounts.
 */
String combinedAccount="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(this.getResources().getString(R.string.app_name));
		setContentView(R.layout.add_remove_account);
		 accountsList=(ListView)  findViewById(R.id.listAccounts);
		 addAccountButton=(ImageButton) findViewById(R.id.imgAddAccount);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.back_button, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id==R.id.btn_back){
			onBackPressed();
			return true;
		
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

	
	/**
	 * Runs on every start, including after the activity restarts itself, so the list is reloaded
	 * from the server each time the screen becomes visible.
	 */
	@Override
	public void onStart(){
		super.onStart();
		new GetAccounts().execute();
		 addAccountButton.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					addAccount();
				}
			});
		 
	}
	
	/**
	 * Fetches the account list on a background thread, with a non-cancelable progress dialog
	 * covering the wait.
	 */
	private class GetAccounts extends AsyncTask<Void, Void, Void>{
		String response;
		ProgressDialog progressDialog=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog= new ProgressDialog(AddRemoveAccount.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(AddRemoveAccount.this.getResources().getString(R.string.pleaseWait));
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// The request body is a JSON array holding one object with the logged-in user's
				// credentials from Login.
				JSONArray main = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("username",Login.username);
					json.put("Password", Login.password);
					main.put(json);
					SendRequest s = new SendRequest();
					response= s.uploadToServer("getConsumerAccountNumbersMobile", main);
					System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"
							+ response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			
			// A null response means the request threw or returned nothing; the error dialog is
			// shown and the list is left as it was.
			if(response==null){
				alertDialog=new AlertDialog.Builder(AddRemoveAccount.this)
				.setTitle(AddRemoveAccount.this.getResources().getString(R.string.information))
				.setMessage(AddRemoveAccount.this.getResources().getString(R.string.serverDown))
				.setPositiveButton(AddRemoveAccount.this.getResources().getString(R.string.ok), null)
				.show();
			}else{
				 System.out.println("========================================="+response);       
				 // Kept as the reference list that the add and remove steps build on; the failure
				 // marker is not a list, so the last loaded list stays.
				 if(!response.equals("notfound")) allAccounts= response;
				 
				 if(response.equals("notfound")){
					Toast.makeText(AddRemoveAccount.this, AddRemoveAccount.this.getResources().getString(R.string.serverDown), Toast.LENGTH_SHORT).show();
				}else{
					try{
						// Each comma-separated entry becomes one row; an entry like
						// "1234-AB12-X1234567" is shown as is.
						String[] arrOfStr = allAccounts.split(",");
					 	String sec1[]=new String[arrOfStr.length];
					 	for (int i = 0; i < arrOfStr.length; i++) 
					 	{
					 		sec1[i]=arrOfStr[i];
					 	}
					 	System.out.println("sec1 "+sec1);
					 	 accountsAdapter= new MySimpleArrayAdapter(AddRemoveAccount.this, sec1);

							accountsList.setAdapter(accountsAdapter);

					}
					catch (Exception e) {
		
 					e.printStackTrace();
					}
				}
				
			}
		
		}
		
	}
	
	/**
	 * Builds one row per entry with the entry text, a button to load that account and a button to
	 * delete it.
	 */
	public class MySimpleArrayAdapter extends ArrayAdapter<String>{
		private final Context context;
		private final String[] values;

		public MySimpleArrayAdapter(Context context,String[] values) {
			super(context, R.layout.custom_add_remove,values);
			this.context = context;
			this.values=values;
		}


		/**
		 * Inflates a new row on each call, without attaching it to the parent, and binds listeners
		 * that capture this row's position so taps act on values[position].
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  View rowView = inflater.inflate(R.layout.custom_add_remove, parent, false);
			  TextView textView = (TextView) rowView
			        .findViewById(R.id.txtAccountAddRemove);
			  ImageButton btn_loadDetails=(ImageButton) rowView.findViewById(R.id.btnload_details);
			  ImageButton imgDeleteAccount=(ImageButton) rowView.findViewById(R.id.imgDeleteAccount);
			  textView.setText(values[position]);
			
			btn_loadDetails.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					// Entries must have at least three dash-separated parts, code-number-id, or
					// this throws. For "1234-AB12-X1234567" this gives code 1234, number AB12 and
					// ID X1234567.
					String[] arrOfStr = values[position].split("-"); 
				 	 sdoCode = arrOfStr[0];
				 	 accountNumber= arrOfStr[1];
				 	 accountId = arrOfStr[2];
				 	 
				 	 alertDialog=new AlertDialog.Builder(AddRemoveAccount.this)
				 	 .setTitle(AddRemoveAccount.this.getResources().getString(R.string.sdoCode)+" : "+sdoCode+"\n"+
							 		AddRemoveAccount.this.getResources().getString(R.string.accountNumber)+accountNumber)
				 	 .setMessage(AddRemoveAccount.this.getResources().getString(R.string.doYouWantToLoadThisAcc))
				 	 .setPositiveButton(AddRemoveAccount.this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						
						// Switching the account means writing the chosen values into Login's
						// static fields, which hold the current account.
						public void onClick(DialogInterface dialog, int which) {
							Login.User_sdo=sdoCode;
							Login.sdo=sdoCode;
							Login.User_Account_no=accountNumber;
							Login.accountno=accountNumber;
							Login.accountId=accountId;
							changedAccount=1;
							// Finishing and starting the same intent recreates the activity, so
							// onStart runs again and reloads the list.
							Intent refresh = getIntent();
							finish();
							startActivity(refresh);
							Toast.makeText(getApplicationContext(), AddRemoveAccount.this.getResources().getString(R.string.newAccountDetailsAdded), Toast.LENGTH_SHORT).show();
							
						}
					}).setNegativeButton(AddRemoveAccount.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
					}
			});
			imgDeleteAccount.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					selectedAccount=values[position];
					selectedPosition=position;
					Toast.makeText(getApplicationContext(), selectedAccount, Toast.LENGTH_LONG).show();
					// Index 0 holds the default account and cannot be removed, and neither can the
					// entry matching the account currently set in Login; only other rows reach
					// removeAccount.
					if(position==0){
						alertDialog=new AlertDialog.Builder(AddRemoveAccount.this)
						.setTitle(AddRemoveAccount.this.getResources().getString(R.string.thisIsyourDefaultAcc))
						.setMessage(AddRemoveAccount.this.getResources().getString(R.string.thisIsyourDefaultAcc))
						.setPositiveButton(AddRemoveAccount.this.getResources().getString(R.string.ok), null)
						.show();
					}else if(selectedAccount.equals(Login.User_sdo+"-"+Login.User_Account_no+"-"+Login.accountId)){
						alertDialog=new AlertDialog.Builder(AddRemoveAccount.this)
						.setTitle(AddRemoveAccount.this.getResources().getString(R.string.cannotRemove))
						.setMessage(AddRemoveAccount.this.getResources().getString(R.string.currentlyUsingThisAcc))
						.setPositiveButton(AddRemoveAccount.this.getResources().getString(R.string.ok), null)
						.show();
					}else{

					removeAccount();
					}
					
				}
			});

				
			return rowView;
		}
		
		
	}
	
	// add new account
	
	private void addAccount() {
		// A new dialog is built on every tap, and the three input fields are kept in fields so
		// VerifySdoAndAccount can fill them in after verification.
		addAccountDialog = new Dialog(AddRemoveAccount.this);
		addAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addAccountDialog.setContentView(R.layout.associateaccounts);
		sdoCodeField=(EditText) addAccountDialog.findViewById(R.id.edSdoCode);
		rrNumberField=(EditText) addAccountDialog.findViewById(R.id.editrrno);
		accountIdField=(EditText) addAccountDialog.findViewById(R.id.editAccountID);
		Button btnassociate=(Button) addAccountDialog.findViewById(R.id.btnaccass);
		Button btncancel=(Button) addAccountDialog.findViewById(R.id.btnCancelAlert);
		addAccountDialog.show();
		btncancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				addAccountDialog.dismiss();
				
			}
		});
		btnassociate.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Only the account ID is required; the code and number fields are filled from the
				// server's answer rather than read.
				enteredAccountId=accountIdField.getText().toString().trim();
				if (enteredAccountId.isEmpty()||enteredAccountId.equals("")) {

					alertDialog =new AlertDialog.Builder(AddRemoveAccount.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.enterAccountID))
					.setPositiveButton(getResources().getString(R.string.ok), null)
					.show();
				}else{
				new VerifySdoAndAccount().execute();
				}
	
		
			}
		});
	}
	
	/**
	 * Looks up the entered account ID on the server and, if it matches a consumer not already in
	 * the list, opens a confirmation dialog for adding it.
	 */
	private class VerifySdoAndAccount extends AsyncTask<Void, Void, Void>{
		String response=null;
		private ProgressDialog myProgressDialog;
			@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myProgressDialog= new ProgressDialog(AddRemoveAccount.this);
			myProgressDialog.setMessage("Verifiying Account Details");
			myProgressDialog.setCancelable(false);
			myProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				SendRequest s= new SendRequest();
				System.out.println(" AccountID =======>  "+enteredAccountId);
				// The request passes the trimmed account ID from the add dialog; the response is
				// raw text, checked by substring below.
				response=s.getRegisterationDetails("consumerInfoByAccId/NCMS", enteredAccountId);
				
			System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+ response);
			
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			myProgressDialog.dismiss();
			try{
			// The checks run in order and use contains, so any response holding "html" counts as
			// the server being down before the other markers are looked for; a response matching
			// none of them shows the connection problem message.
			if(response==null){
				serverDown();
			}else if(response.contains("html")){
				serverDown();
			}else if(response.contains("invalidlocationcode")){
				alertDialog =new AlertDialog.Builder(AddRemoveAccount.this)
				.setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(R.string.invalidSdoCode))
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.show();
			}else if(response.contains("norecords")){
				alertDialog =new AlertDialog.Builder(AddRemoveAccount.this)
				.setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(R.string.invalidAccountNumber))
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.show();
			}else if(response.contains("ncmsConnectionInfo")&&response.contains("feedercode")){
					// Any failure while parsing or building the dialog in this branch lands in the
					// inner catch and shows the server-down message.
					try{
				JSONObject obj = new JSONObject(response);
				// The connection info value is read as a string and parsed as its own JSON object,
				// from which rrno and name are taken.
				String resp2 = obj.getString("ncmsConnectionInfo");
				JSONObject obj2 = new JSONObject(resp2);
				// The SDO code is characters 1 to 4 of the account ID: "X1234567" gives "1234". An
				// ID shorter than 5 characters throws here. The inner catch then shows the
				// server-down message.
				sdoCode=enteredAccountId.substring(1,5);
				rrNumber=obj2.getString("rrno").trim();
				consumerName=obj2.getString("name");
				Toast.makeText(getApplicationContext(), "Valid Consumer", Toast.LENGTH_SHORT).show();
				validConsumer=true;
				
				sdoCodeField.setText(sdoCode);
				rrNumberField.setText(rrNumber);
				accountNumber=rrNumber;
				confirmedSdoCode=sdoCode;
				// Built in the same "code-number-id" form as the list entries so it can be
				// compared with them directly.
				combinedAccount=sdoCode+"-"+rrNumber+"-"+enteredAccountId;
				// allAccounts comes from the last GetAccounts result. If it never loaded, this
				// throws and the catch below shows the server-down message.
				existingAccounts=allAccounts.split(",");
				// Exact string match against each existing entry: with allAccounts
				// "1234-AB12-X1,5678-CD34-X2" and candidate "5678-CD34-X2", the second entry
				// matches and the candidate becomes "already_exists".
				for (int i = 0; i < existingAccounts.length; i++) {
					if(existingAccounts[i].equals(combinedAccount)){
						combinedAccount="already_exists";
					}
				}
				
				if (enteredAccountId.equals("")) {
					
					alertDialog =new AlertDialog.Builder(AddRemoveAccount.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.enterAccountID))
					.setPositiveButton(getResources().getString(R.string.ok), null)
					.show();
				}else if(combinedAccount.equals("already_exists")){
					alertDialog =new AlertDialog.Builder(AddRemoveAccount.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.thisAccountNumberAlreadyAdded))
					.setPositiveButton(getResources().getString(R.string.ok), null)
					.show();
				}else{
				
				// The new entry is appended to the full existing list, since the upload sends
				// every account the user should keep, not just the added one.
				newAccounts=allAccounts+","+sdoCode.trim()+"-"+rrNumber.trim()+"-"+enteredAccountId;	
				System.out.println(" newAccounts "+newAccounts);
				Toast.makeText(AddRemoveAccount.this, allAccounts+"========All accounts+new account", Toast.LENGTH_LONG).show();
				// verifying details 
				verifyDialog = new Dialog(AddRemoveAccount.this);
				verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				verifyDialog.setContentView(R.layout.verify_name);
				// The dialog can only be closed with its own buttons, so the user confirms or
				// cancels the name, code and number shown.
				verifyDialog.setCancelable(false);
				TextView txtName=(TextView) verifyDialog.findViewById(R.id.txtNameConfirm);
				TextView txtsdoCode=(TextView) verifyDialog.findViewById(R.id.txtSdoConfirm);
				TextView accountNo=(TextView) verifyDialog.findViewById(R.id.txtAccountConfirm);
				Button btnCancel=(Button) verifyDialog.findViewById(R.id.btnCancelAlert);
				Button btnAdd=(Button) verifyDialog.findViewById(R.id.btnAdd);
				
				verifyDialog.show();
				txtName.setText(consumerName);
				accountNo.setText(accountNumber);
				txtsdoCode.setText(confirmedSdoCode);
				btnCancel.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						verifyDialog.dismiss();
					}
				});
				// Each tap on Add starts a new upload task.
				btnAdd.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						new AddAccount().execute();
					}
				});}
					}catch (Exception e) {
						e.printStackTrace();
						serverDown();
					}
			}else{
				alertDialog =new AlertDialog.Builder(AddRemoveAccount.this)
				.setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(R.string.connectionProblemTryAgain))
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.show();
			
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * Uploads newAccounts as the complete account list and reloads the list once the server
	 * confirms.
	 */
	private class AddAccount extends AsyncTask<Void, Void, Void>{
		String response;
		ProgressDialog progressDialog;
		SendRequest s;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog= new ProgressDialog(AddRemoveAccount.this);
			progressDialog.setMessage(AddRemoveAccount.this.getResources().getString(R.string.pleaseWait));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				JSONArray main = new JSONArray();
				JSONObject json = new JSONObject();
				System.out.println( "newAccounts : "+newAccounts );
				// Same endpoint and payload shape as the delete task; only the list sent differs.
				json.put("accNumbers", newAccounts);
				json.put("password", Login.password);
				json.put("UserName", Login.username);
				main.put(json);
				 s= new SendRequest();
				response= s.uploadToServer("addConsumerAccountID", main);

			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			
			if(response==null){
				
				alertDialog=new AlertDialog.Builder(AddRemoveAccount.this)
				.setTitle(getResources().getString(R.string.information))
				.setMessage(getResources().getString(R.string.serverDown))
				.setPositiveButton(getResources().getString(R.string.ok), null)
				.show();
			}else{
				
				String str=response;
				System.out.println("==============================Data=============="+str);
				// Success is detected by the text "Successfully Updated" anywhere in the response,
				// while "invalid" must match the whole response.
				if(str.contains("Successfully Updated")){
					// addAccountDialog and verifyDialog were both opened earlier in this flow, so
					// both are closed before the result is shown.
					addAccountDialog.dismiss();
					verifyDialog.dismiss();
					
					alertDialog=new AlertDialog.Builder(AddRemoveAccount.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.accountNumberSuccesfullyAdded))
					.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Reloading through GetAccounts also refreshes allAccounts, so a later
							// add or remove starts from the updated list.
							new GetAccounts().execute();
						}
					})
					.show();
				}else if(str.equals("invalid")){
					alertDialog=new AlertDialog.Builder(AddRemoveAccount.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.accountNumberNotAddedPleaseTryLater))
					.setPositiveButton(getResources().getString(R.string.ok), null)
					.show();
				}
				else{
					alertDialog=new AlertDialog.Builder(AddRemoveAccount.this)
					.setTitle(getResources().getString(R.string.information))
					.setMessage(getResources().getString(R.string.serverDown))
					.setPositiveButton(getResources().getString(R.string.ok), null)
					.show();
				}
				
			}
		}
		
		
	}
	
	 // Builds the account list without the selected account.
	 private void removeSelectedAccount() {
		 // Appending a comma makes every entry end in one, so splitting on the entry plus its
		 // comma cuts it out wherever it sits.
		 String arrOfStr[] = (allAccounts+",").split(selectedAccount+",");
		 
		 // Example: allAccounts "A,B,C" with B at position 1 becomes "A,B,C," and splits into "A,"
		 // and "C,", joined to "A,C,". With C at position 2, the last one, the split leaves only
		 // "A,B," because trailing empty pieces are dropped, so just the first piece is used.
		 remainingAccounts=(accountsAdapter.getCount()-1==selectedPosition)?arrOfStr[0]:arrOfStr[0]+arrOfStr[1];
		 // Drops the trailing comma the joined pieces always end with, giving "A,C" or "A,B" in
		 // the examples above.
		 remainingAccounts=remainingAccounts.substring(0, remainingAccounts.length()-1);
		 Toast.makeText(AddRemoveAccount.this, remainingAccounts, Toast.LENGTH_LONG).show();
	}
	 
	 /**
	  * Uploads the list without the selected entry and restarts the activity after the server
	  * confirms.
	  */
	 private class DeleteAccountBackground extends AsyncTask<Void, Void, Void>{
		 /**
		  * Created when the task is constructed, which happens on the UI thread in removeAccount's
		  * dialog listener.
		  */
		 ProgressDialog progressDialog = new ProgressDialog(AddRemoveAccount.this);;
		 String response;
		 @Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage(AddRemoveAccount.this.getResources().getString(R.string.pleaseWait));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Runs on the UI thread before doInBackground, so remainingAccounts is ready when
			// the request reads it.
			removeSelectedAccount();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			 
			 try{
			SendRequest s= new SendRequest();
				JSONArray main = new JSONArray();
				JSONObject json = new JSONObject();
				json.put("UserName", Login.username);
				json.put("password", Login.password);
				// remainingAccounts was filled in onPreExecute; the server receives the whole
				// remaining list under the same key the add task uses.
				json.put("accNumbers", remainingAccounts);
				main.put(json);
				response= s.uploadToServer("addConsumerAccountID", main);
				System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+ response);
				
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		 
		 @Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			try {
			 if (response==null){
				 Toast.makeText(AddRemoveAccount.this, AddRemoveAccount.this.getResources().getString(R.string.serverDown), Toast.LENGTH_LONG).show();
				
			 }
			else{
				String str = response;
	                    
				// As in the add task, success is recognised only by "Successfully Updated" in the
				// text; any other response shows the not-deleted toast.
				if(str.contains("Successfully Updated")){
				Log.e("str", str);
				alertDialog=new AlertDialog.Builder(AddRemoveAccount.this)
				.setTitle(AddRemoveAccount.this.getResources().getString(R.string.information))
				.setMessage(AddRemoveAccount.this.getResources().getString(R.string.accountDeleted))
				.setPositiveButton(AddRemoveAccount.this.getResources().getString(R.string.ok),new Dialog.OnClickListener() {
	   			@Override
	   			public void onClick(DialogInterface dialog, int which) {
	   				// Restarting the activity runs onStart again, which reloads the list from the
	   				// server and rebuilds the rows.
	   				Intent refresh = getIntent();
	   				finish();
	   				startActivity(refresh);
	   			}
	   		}).show();
				}
				else{
					Log.e("str", str);
					Toast.makeText(AddRemoveAccount.this, AddRemoveAccount.this.getResources().getString(R.string.notDeletedTryAgain), Toast.LENGTH_LONG).show();
	
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	 }
	 
	/**
	 * Asks for confirmation before deleting; selectedAccount and selectedPosition must already be
	 * set by the row's delete button, because the task reads them.
	 */
	public void removeAccount() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
		         AddRemoveAccount.this);
		 builderSingle.setTitle(this.getResources().getString(R.string.deleteAccount))
		 .setMessage(this.getResources().getString(R.string.removeAccountNumberAsk));
		 builderSingle.setIcon(android.R.drawable.ic_delete);
		 builderSingle.setPositiveButton(this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(final DialogInterface dialog,int which) {
		        	 new DeleteAccountBackground().execute();
		         }
		     });
		  builderSingle.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		         @Override
		         public void onClick(DialogInterface dialog, int which) {
		             dialog.dismiss();
		         }
		     });
		  builderSingle.create().show();
	}
	/**
	 * Shared error dialog for the verification flow; unlike the other dialogs it is not stored in
	 * alertDialog.
	 */
	private void serverDown() {
		new AlertDialog.Builder(AddRemoveAccount.this)
		.setTitle(getResources().getString(R.string.information))
		.setMessage(getResources().getString(R.string.serverDown))
		.setPositiveButton(getResources().getString(R.string.ok), null)
		.show();
		}
}
