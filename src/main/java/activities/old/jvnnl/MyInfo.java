/*
 * Shows the signed-in user's account details and lets them edit the name, email and phone. The
 * values are read from static fields on Login and the edited values are sent to the server.
 * onCreate only binds the views. onStart fills them from Login and attaches the click listeners.
 * The update listener validates the fields in a fixed order and stores them in this class's static
 * fields, then starts UpdateUserDetails, which reads those fields on a worker thread. Only a
 * "Successfully Updated" reply writes the new email and phone back into Login before the screen
 * closes.
 */
package activities.old.jvnnl;

import activities.jvnnl.Changepassword;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfo extends Activity {
	EditText nameInput, emailInput, phoneInput;
	TextView accountNoView, sdoCodeView, accountIdView;
	AlertDialog dialog;
	Button updateButton, changePasswordButton, addRemoveAccountButton;
	String alphanumericPattern = "^[A-Za-z0-9/ /_/.]+$";
	/**
	 * Matches one or more letters, spaces, '_', '.' or '/' characters and nothing else, so "J.
	 * Smith" passes and "Jo3" fails.
	 */
	String namePattern = "^[A-Za-z/ /_/.]+$";
	public final Pattern emailid = Pattern
			.compile("^[a-zA-Z0-9_\\+-]+(\\.[a-zA-Z0-9_\\+-]+)*@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.([a-z]{2,4})$");
	/**
	 * Filled by the update listener just before UpdateUserDetails starts, and read by that task in
	 * the background, so they must be set before execute().
	 */
	public static String fullname, email, phone, oldPass;
	public static int counter;

	/**
	 * Logs a line on every call, then requires the whole string to match emailid rather than just
	 * a part of it.
	 */
	private boolean checkEmail(String Email) {
		Log.e("check", "pattern");
		return emailid.matcher(Email).matches();
	}

	/**
	 * Runs on every onStart, so coming back from another screen reloads Login's values over any
	 * unsaved edits in the inputs.
	 */
	private void getData() {
		nameInput.setText(Login.consumername);
		emailInput.setText(Login.emailId);
		accountNoView.setText(Login.accountno);
		phoneInput.setText(Login.phoneNum);
		sdoCodeView.setText(Login.sdo);
		accountIdView.setText(Login.accountId);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.app_name));
		setContentView(R.layout.my_lnfo);
		accountNoView = (TextView) findViewById(R.id.txtCosuNo);
		nameInput = (EditText) findViewById(R.id.edUserName);
		emailInput = (EditText) findViewById(R.id.prfemailid);
		phoneInput = (EditText) findViewById(R.id.prfmobileno);
		updateButton = (Button) findViewById(R.id.btnprfupdate);

		changePasswordButton = (Button) findViewById(R.id.btnChangePassword);
		sdoCodeView = (TextView) findViewById(R.id.txtSdoCodeInfo);
		addRemoveAccountButton = (Button) findViewById(R.id.btnAddRemoveAccount);
		accountIdView = (TextView) findViewById(R.id.txtAccountID);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.back_button, menu);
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

	@Override
	public void onStart() {
		super.onStart();
		getData();
		
		// Listeners are attached again on each onStart and simply replace the earlier ones.
		addRemoveAccountButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent addRemoveAccount=new Intent(MyInfo.this,AddRemoveAccount.class);
				startActivity(addRemoveAccount);
			}
		});
		
		updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed values are checked in order: name empty, name pattern, email empty,
				// email pattern, phone empty, phone length. The first failure focuses its field,
				// shows one dialog and stops the chain.
				fullname = nameInput.getText().toString().trim();
				email = emailInput.getText().toString().trim();
				phone = phoneInput.getText().toString().trim();
				// An empty name skips this branch and falls to the outer else, which asks for a
				// name.
				if (!fullname.equals("") && !fullname.isEmpty()) {
					if (!fullname.matches(namePattern)) {
						nameInput.requestFocus();
						dialog = new AlertDialog.Builder(MyInfo.this)
								.setTitle(
										getResources().getString(
												R.string.information))
								.setMessage(
										getResources().getString(
												R.string.pleaseEnterValidName))
								.setPositiveButton(
										getResources()
												.getString(R.string.ok), null)
								.show();
					} else {
						if (email.equals("")) {
							emailInput.requestFocus();
							dialog = new AlertDialog.Builder(MyInfo.this)
									.setTitle(
											getResources().getString(
													R.string.information))
									.setMessage(
											getResources()
													.getString(
															R.string.pleaseEnterYourEmail))
									.setPositiveButton(
											getResources().getString(R.string.ok),
											null).show();
						} else {
							if (!checkEmail(email)) {
								emailInput.requestFocus();
								dialog = new AlertDialog.Builder(MyInfo.this)
										.setTitle(
												getResources().getString(
														R.string.information))
										.setMessage(
												getResources()
														.getString(
																R.string.pleaseEnterValidEmail))
										.setPositiveButton(
												getResources().getString(R.string.ok),
												null).show();
							} else {
								if (phone.equals("")) {
									phoneInput.requestFocus();
									dialog = new AlertDialog.Builder(MyInfo.this)
											.setTitle(
													getResources().getString(
															R.string.information))
											.setMessage(
													getResources()
															.getString(
																	R.string.pleaseEnterYourPhoneNumber))
											.setPositiveButton(
													getResources()
															.getString(
																	R.string.ok),
													null).show();

								} else {
									// Only the length is checked, so any 10-character value starts
									// the upload and "98765" gets the invalid-phone dialog.
									if (phone.length() == 10) {
										new UpdateUserDetails().execute();
									} else {
										phoneInput.requestFocus();
										dialog = new AlertDialog.Builder(MyInfo.this)
												.setTitle(
														getResources()
																.getString(
																		R.string.information))
												.setMessage(
														getResources()
																.getString(
																		R.string.pleaseEnterValidPhoneNumber))
												.setPositiveButton(
														getResources()
																.getString(
																		R.string.ok),
														null).show();
									}
								}
							}
						}
					}
				} else {
					nameInput.requestFocus();
					dialog = new AlertDialog.Builder(MyInfo.this)
							.setTitle(
									getResources().getString(
											R.string.information))
							.setMessage(
									getResources().getString(
											R.string.pleaseEnterYourName))
							.setPositiveButton(
									getResources().getString(R.string.ok), null)
							.show();
				}
				// Runs after every branch, whether validation passed or failed, so the keyboard is
				// hidden behind whichever dialog appeared.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getRootView().getWindowToken(), 0);
			}
		});
		changePasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent changepwd = new Intent(MyInfo.this, Changepassword.class);
				startActivity(changepwd);
			}
		});
	}

	/**
	 * Shows a non-cancelable progress dialog, uploads on a worker thread, then handles the reply
	 * on the UI thread. response stays null unless the request returns a value.
	 */
	private class UpdateUserDetails extends AsyncTask<Void, Integer, Void> {
		String response = null;
		ProgressDialog progressDialog = null;

		/**
		 * Builds a one-element JSON array holding Login.username and the shared phone and email.
		 * Any exception is printed and leaves response null, which showResult reports as a
		 * server-down error.
		 */
		protected Void uploadDetails(Void...params) {
			try {
				JSONArray jsonArray = new JSONArray();
				JSONObject details = new JSONObject();
				try {
					details.put("UserName", Login.username);
					details.put("PhoneNumber", phone);
					details.put("EmailId", email);
					jsonArray.put(details);
					response = new SendRequest().uploadToServer(
							"consumerLoginDetailsUpdateMobile", jsonArray);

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

		/**
		 * Each branch dismisses the progress dialog. A null response gives a server-down dialog.
		 * The two known reply strings each give a dialog whose Ok button closes the screen, and
		 * any other reply is only printed.
		 */
		protected void showResult(Void result) {
			if (response == null) {
				progressDialog.dismiss();
				new AlertDialog.Builder(MyInfo.this).setTitle("Info")
						.setMessage("Sorry,connection cannot made at this time. Server is down. Please try again later")
						.setPositiveButton("OK", null).show();
			} else {
				if (response.equals("Successfully Updated")) {
					progressDialog.dismiss();
					new AlertDialog.Builder(MyInfo.this).setTitle("Info")
							.setMessage(response)
							.setPositiveButton("Ok", 
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Login is updated only after the user taps Ok, so
											// going back to getData on another screen shows the
											// saved values.
											Login.emailId=email;
											Login.phoneNum=phone;
											finish();
										}
									}).show();

				} else if(response.equals("Not Updated Please Again Try Later")){
					// On this reply Login keeps its old values, but Ok still closes the screen.
					progressDialog.dismiss();
					new AlertDialog.Builder(MyInfo.this).setTitle("Info")
					.setMessage(response)
					.setPositiveButton("Ok", 
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();	
				}else{
					// An unrecognised reply leaves the screen open with the user's edits and shows
					// no message.
					System.out.println(">>>>>>>>>>>>>>InputStraem>>>>>>>>>>>"
							+ response);
					progressDialog.dismiss();					
				}

			}

		}

		protected void updateProgress(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		@Override
		protected Void doInBackground(Void... params) {

			return uploadDetails(params);

		}

		@Override
		protected void onPostExecute(Void result) {

			showResult(result);

		}

		@Override
		protected void onPreExecute() {
			// Created here on the UI thread before doInBackground, so showResult always has a
			// dialog to dismiss.
			progressDialog = new ProgressDialog(MyInfo.this);
			progressDialog.setMessage("Loading");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			updateProgress(values);

		}

	}

}
