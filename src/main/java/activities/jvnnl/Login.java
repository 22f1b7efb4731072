/*
 * Logs a user in against the server and, when the remember box is checked, caches the credentials
 * and account details in this activity's private preferences so later launches log in
 * automatically. onCreate binds the views, shows the app version and calls offlineLogin.
 * offlineLogin either wipes the cache after a logout, signalled through ActivityHome.logoutFlag,
 * or replays the stored credentials through LoginAsyncTask. onStart wires the login and register
 * buttons. LoginAsyncTask posts the credentials in the background, then parses the first consumer
 * number into static fields that other screens read, and opens ActivityHome.
 */
package activities.jvnnl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity 
  {
  private EditText result;
  /**
   * Static so other activities can read the logged-in account after Login has finished; values
   * last for the process and are overwritten by each successful login.
   */
  public static String username,sdo,accountno,consumername,phoneNum,emailId,password, allAccounts,userPassword,feederNo,accountId;
  public static String User_Account_no;
  public static String User_sdo;
  /**
   * Replaced from preferences in offlineLogin and onStart, where it becomes "Activated" or an
   * empty string.
   */
  public static String AccountStatus = "Deacivated";
  String blank=" ";
  Button loginButton,registerButton;
  EditText usernameEdit,passwordEdit;
  CheckBox rememberCheckBox;
  final Context context = this;

  /**
   * Fills both edit fields from the stored "username" and "password" keys; missing keys give empty
   * strings, which leaves the fields blank.
   */
  private void LoadPreferences()
  { // load saved preferences
    // getPreferences uses a file named after this activity class, so these keys are shared only
    // with other getPreferences calls made from Login.
    SharedPreferences settings = getPreferences(MODE_PRIVATE);
    String storedUserName = settings.getString("username", "");
    String storedPwd = settings.getString("password", "");
    usernameEdit.setText(storedUserName);
    passwordEdit.setText(storedPwd);
  }

  /**
   * commit writes synchronously, so every call is its own disk write; clearing or saving the
   * account costs one write per key.
   */
  private void SavePreferences(String key, String value)
  { // save a single key/value pair
    
    SharedPreferences settings = getPreferences(MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(key, value);
    editor.commit();
  }

  /**
   * Called from onCreate. Auto-login only happens when an earlier login stored "setAccountstatus"
   * as "Activated", which happens only with the remember box checked.
   */
  private void offlineLogin()
  {
    Log.e("LoginActivity", "onResume");
    
    LoadPreferences();
    SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);

    AccountStatus = sharedPref.getString("setAccountstatus", "");
    System.out.println("resume" + AccountStatus);
    // Any other value, including the empty default, skips auto-login and leaves the form for
    // manual entry.
    if (AccountStatus.equals("Activated"))
    {
      User_Account_no = sharedPref.getString("accountno", "");
      User_sdo = sharedPref.getString("sdocode", "");
      feederNo=sharedPref.getString("feederNo", "");
      consumername = sharedPref.getString("consumername", "");
      phoneNum = sharedPref.getString("phoneNum", "");
      userPassword = sharedPref.getString("password", "");
      emailId = sharedPref.getString("emailId", "");
      
      // A logoutFlag of 1 marks a fresh logout. The cached values are wiped and the flag is reset,
      // so this launch and the next both stay on the form.
      if (ActivityHome.logoutFlag == 1)
      {
        SavePreferences("password", "");
        SavePreferences("username", "");
        SavePreferences("setAccountstatus", "");
        SavePreferences("accountno", "");
        SavePreferences("consumername", "");
        SavePreferences("phoneNum", "");
        SavePreferences("sdocode", "");
        SavePreferences("emailId", "");
        SavePreferences("feederNo", "");
     // LoadPreferences already filled these fields at the start of this method, so they are
     // cleared as well.
     usernameEdit.setText("");
      passwordEdit.setText("");
        ActivityHome.logoutFlag = 0;
      } else
      {
        LoadPreferences();
        // The trimmed values go into the static username and password that LoginAsyncTask sends.
        // No network check runs on this path; a failed request surfaces as the server-down dialog.
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        new LoginAsyncTask().execute();
        
      }
    }

  }

  public void ButtonResetPassword(View view)
  {
	  // RecoverPassword opens on top of this screen, so Login stays in the back stack.
	  Intent intent=new Intent(Login.this,RecoverPassword.class);
	  startActivity(intent);
  }

  public boolean isNetworkConnected()
  { // To check internet connection
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    // Returns false only when no active network is reported at all.
    if (ni == null) { return false; }
    return true;
  }
  
  @Override
  public void onBackPressed()
  {
	  // super is not called, so finish() is what closes Login after Home is started.
	  Intent i = new Intent(Login.this, Home.class);
	  startActivity(i);
	  finish();
	  
  }
  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(getResources().getString(R.string.bescom)); 
    // The thread policy is opened on versions above Gingerbread so that network or disk work on
    // the main thread does not throw.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
    {
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }
    // The layout must be set before any findViewById lookup below.
    setContentView(R.layout.login);
    registerButton=(Button)findViewById(R.id.link_to_register);
    loginButton=(Button)findViewById(R.id.btnlogin);
    usernameEdit=(EditText)findViewById(R.id.editTextusername);
   passwordEdit=(EditText)findViewById(R.id.editTextpassword);
    rememberCheckBox=(CheckBox)findViewById(R.id.checkBox1);
    TextView versionText=(TextView)findViewById(R.id.txtVersionName);
    // If the package lookup fails, the version view keeps its layout text.
    try {
		String versionName = getPackageManager()
		        .getPackageInfo(getPackageName(), 0).versionName;
		versionText.setText("Version "+versionName);
	} catch (NameNotFoundException e) {
		e.printStackTrace();
	}

    // offlineLogin must run after the edit fields are bound, because LoadPreferences writes into
    // them.
    offlineLogin();
  }
  
  public void onDestory()
  {
    super.onDestroy();
    Log.e("LoginActivity", "OnDestory");
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    Log.e("LoginActivity", "onPause");
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    
    SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
    // AccountStatus is refreshed on every start and again on each login tap.
    AccountStatus = sharedPref.getString("setAccountstatus", "");
    loginButton.setOnClickListener(new OnClickListener(){
    	 @Override
        public void onClick(View arg0)
	    {
	      username = usernameEdit.getText().toString().trim();
	      password = passwordEdit.getText().toString().trim();
	      SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
	      AccountStatus = sharedPref.getString("setAccountstatus", "");
	      
	      // Checks run in order: empty username, then empty password, then network. Only the first
	      // failure is shown, and a whitespace-only entry counts as empty because of the trim.
	      if (username.equals(""))
	      {
	        new AlertDialog.Builder(Login.this).setTitle(getResources().getString(R.string.information))
	                .setMessage(getResources().getString(R.string.enterUserName))
	                .setPositiveButton(getResources().getString(R.string.ok), null).show();
	      }  else if (password.equals(""))
	      {
	        new AlertDialog.Builder(Login.this).setTitle(getResources().getString(R.string.information))
	                .setMessage(getResources().getString(R.string.enterPassord))
	                .setPositiveButton(getResources().getString(R.string.ok), null).show();
	      } else
	      {
	        if (isNetworkConnected())
	        {
	          new LoginAsyncTask().execute();
	        } else
	        {
	          new AlertDialog.Builder(Login.this).setTitle(getResources().getString(R.string.information))
	                  .setMessage("Please Check Your Internet Connection !!")
	                  .setPositiveButton(getResources().getString(R.string.ok), null).show();
	        }
	      }
	    }
        
      });

    registerButton.setOnClickListener(new OnClickListener()
    {
      
      @Override
      public void onClick(View v)
      {
        // The Registration screen opens only when AmrMethods.doubleClick returns true; otherwise
        // the tap is ignored.
        if(AmrMethods.doubleClick())
        {
        Intent intentRegister = new Intent(getApplicationContext(), Registration.class);
        startActivity(intentRegister);
        }
      }
    });
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    Log.e("LoginActivity", "onStop");
  }// end method onStop()

  /**
   * Sends the static username and password, which the caller must set before execute. The response
   * field is written in doInBackground and read in onPostExecute on the UI thread.
   */
  public class LoginAsyncTask extends AsyncTask<Void, Void, Void>
  {
    /**
     * The dialog is built when the task is constructed, so the task must be created while this
     * activity is alive.
     */
    private ProgressDialog myProgressDialog = new ProgressDialog(Login.this);
    String response=null;
    
   
    public LoginAsyncTask()
    {
    	
    }
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
      // The user cannot dismiss the dialog while the request runs; only onPostExecute closes it.
      myProgressDialog.setCancelable(false);
      myProgressDialog.show();
    }
    
    @Override
    protected Void doInBackground(Void... params)
    {
    	try {
			// The request body is a one-element JSON array such as
			// [{"UserName":"u","Password":"p"}].
			JSONArray loginArr = new JSONArray();
			JSONObject loginObj= new JSONObject();
			
			try {
				loginObj.put("UserName",username);
				loginObj.put("Password",password);
				loginArr.put(loginObj);
				System.out.println("login++++"+username); 	
				
				// Any exception leaves response null, which onPostExecute reports as server down.
				response=new SendRequest().uploadToServer("consumerLoginFromMobile",loginArr);
				System.out.print("Data we are getting from response+++++++"+response);
				} catch (JSONException e) {
				e.printStackTrace();
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return null;
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
      myProgressDialog.dismiss();
      
      // Branches: null gives server down; an exact "Invalid Credentials" gives the invalid-user
      // message; text containing "html" gives server down; text containing "consumerNumbers" is
      // parsed; anything else gives server down.
      if (response == null)
      {
        new AlertDialog.Builder(Login.this).setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.serverDown))
                .setPositiveButton(getResources().getString(R.string.ok), null).show();
      } else if (response.equals("Invalid Credentials"))
      {
    	  System.err.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);
        new AlertDialog.Builder(Login.this).setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.invalidUserName))
                .setPositiveButton(getResources().getString(R.string.ok), null).show();
      } else if (response.contains("html"))
      {
        new AlertDialog.Builder(Login.this).setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.serverDown))
                .setPositiveButton(getResources().getString(R.string.ok), null).show();
      } 
      else
      {
       if(response.contains("consumerNumbers"))
       {
    	 try {
    		 System.err.println("++++++++++++++++>>>>>LOGIN RESP>>>>>>>>++++++++++++++++++"+response);
    		 // Only the first element of the response array is read as the user record.
    		 JSONObject loginObject =new JSONArray(response).getJSONObject(0);
    		 
    		 // Only the first comma-separated entry is used, split on hyphens. For example,
    		 // "A1-12345-77,B2-9-8" gives sdo "A1", accountno "12345" and accountId "77". An entry
    		 // with fewer than three parts throws and lands in the catch below.
    		 String id[]=loginObject.getString("consumerNumbers").trim().split(",")[0].trim().split("-");
    		  	sdo=id[0].trim();
				accountno=id[1].trim();
				accountId=id[2].trim();
				System.out.println("sdo"+sdo+"accountno"+accountno+"accountId"+accountId);
				consumername=loginObject.getString("fullname").trim();
	    		phoneNum=loginObject.getString("phoneNumber").trim();
	    		emailId=loginObject.getString("emailid").trim();
	    		// Static copies of the account number and sdo that later screens read.
	    		User_Account_no=accountno;
	    		User_sdo=sdo;
	    		feederNo=loginObject.getString("feederNo").trim();
	    		
	    		System.out.println(sdo+" ++ "+accountno+"  "+consumername+"  "+phoneNum+"  "+emailId);
	    		// Values are persisted only when remember is checked; otherwise the next launch
	    		// finds no "Activated" status and shows the form.
	    		if(rememberCheckBox.isChecked())
          	  { 
	    			Log.e("checked", "checked");
          	      SavePreferences("setAccountstatus", "Activated");
          	      SavePreferences("username", username);
          	      SavePreferences("password",password);
          	      SavePreferences("consumername", consumername);
          	      SavePreferences("phoneNum", phoneNum);
          	      SavePreferences("accountno", accountno);
          	      SavePreferences("sdocode", sdo);
          	      SavePreferences("emailId", emailId);
          	      SavePreferences("feederNo", feederNo);
          	      SavePreferences("accountId", accountId);
          	      System.out.print("Sdo code need++++++++++++++++++++++++++++++++++++ "+sdo);
          	      
          	  }
	    	// Cleared so a later offlineLogin does not treat this session as logged out.
	    	ActivityHome.logoutFlag = 0;
	    	Intent intent = new Intent(Login.this, ActivityHome.class);
	        startActivity(intent);
	        // Finishing removes Login from the stack, so back from ActivityHome does not return
	        // here.
	        finish();
    		
    		}catch(Exception j){
    			// Any missing key or malformed entry ends up here. Static fields assigned before
    			// the failure keep their new values.
    			j.printStackTrace();
    			Toast.makeText(getApplicationContext(), "ERROR LOGIN,Please Register with accountID", Toast.LENGTH_SHORT).show();
    			
    		}
       }else
       {
    	   System.err.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);
    	    new AlertDialog.Builder(Login.this).setTitle(getResources().getString(R.string.information))
           .setMessage(getResources().getString(R.string.serverDown))
           .setPositiveButton(getResources().getString(R.string.ok), null).show();
       }
    	 
    	  
      }
    }
  }// End Login AsyncTask
}// end class Login
