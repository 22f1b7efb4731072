/*
 * Collects a consumer's name, email, phone, account ID and password, checks them on the UI thread,
 * then runs two background requests one after the other. VerifySdoAndAccount looks up the account
 * ID and fills the shared fields feeder, sdoCode and rrNo. Only when that succeeds does it start
 * VerifyDetails, which posts every field plus a locally generated code to
 * createNewConsumerLoginFromMobile. An OTP_SENT reply opens a code-entry dialog; a matching entry
 * sets otp to "TRUE" and runs VerifyDetails a second time, and a REGISTERED reply leads to Login.
 * Both tasks read and write the activity's fields directly, so the order of the two tasks matters.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends Activity {
    /**
     * These patterns are used with String.matches, which needs the whole string to match;
     * alphanumericPattern gates the account ID, so "AB12" passes and "AB-12" fails. feeder starts
     * empty, is set to "0000" on each register click, and may then be overwritten by the account
     * lookup.
     */
    String consumerName, phone, numericPattern = "^[0-9]*$", alphanumericPattern = "^[A-Za-z0-9]+$",
            pathPattern = "^[A-Za-z0-9/./_]+$", feeder = "", password, confirmPassword, email, accountId, sdoCode, rrNo;
    /**
     * otp holds the five-digit code made on each register click; after a correct entry it becomes
     * "TRUE", and that value is what the second VerifyDetails request sends.
     */
    String deviceId, otp;
    EditText fullNameEdit, passwordEdit, emailEdit, phoneEdit, confirmPasswordEdit, accountIdEdit;
    TextView loginLink;
    Button registerButton;

    /**
     * Holds the most recent message dialog; each new message replaces the reference.
     */
    AlertDialog alertDialog;
    ImageView infoImage;


    public final Pattern emailid = Pattern
            .compile("^[a-zA-Z0-9_\\+-]+(\\.[a-zA-Z0-9_\\+-]+)*@"
                    + "[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.([a-zA-Z]{2,})$");

    /**
     * Returns true only when the whole email matches emailid; it is called after the empty check,
     * so it never sees "".
     */
    private boolean checkEmail(String email) {
        Log.e("check", "pattern");
        return emailid.matcher(email).matches();
    }

    /**
     * Shared by both tasks for a null reply, a reply containing "html", or a failed parse of the
     * lookup reply.
     */
    private void serverDown() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.serverDown))
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .show();
    }

    /**
     * Binds the form views and wires three handlers: the info icon shows an image dialog, the
     * login link closes this screen, and the register button runs validation.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        setTitle(getResources().getString(R.string.app_name));
        // ANDROID_ID for this device; here it is only logged.
        deviceId = android.provider.Settings.Secure.getString(Registration.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        System.out.println("device id"+deviceId);
        Log.e("device id",deviceId);
        infoImage=(ImageView)findViewById(R.id.imageInfoSdo);
        phoneEdit = (EditText) findViewById(R.id.reg_phone);
        loginLink = (TextView) findViewById(R.id.link_to_login);
        registerButton = (Button) findViewById(R.id.btnRegister);
        fullNameEdit = (EditText) findViewById(R.id.reg_fullname);
        passwordEdit = (EditText) findViewById(R.id.reg_password);
        emailEdit = (EditText) findViewById(R.id.reg_email);
        confirmPasswordEdit = (EditText) findViewById(R.id.reg_conformpassword);
        accountIdEdit=(EditText)findViewById(R.id.reg_accountID);

        // Opens a titleless, cancelable dialog built from activity_viewimg, whose cancel button
        // dismisses it.
        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showTheImage();
            }
            private void showTheImage() {
                final Dialog dialog = new Dialog(Registration.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_viewimg);
                dialog.setCancelable(true);
                Button cancelBtn = (Button) dialog.findViewById(R.id.btnCancelAlert);
                dialog.show();
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }

                });
            }

        });
        loginLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Closing registration screen
                finish();
            }
        });
        // Validation runs top to bottom and stops at the first failure, focusing that field and
        // showing one message; only when every check passes does the account lookup start.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reset on every attempt so a feeder code from an earlier lookup does not carry
                // over; the lookup sets the real value.
                feeder = "0000";
                // Everything below runs only when AmrMethods.doubleClick() returns true.
                if (AmrMethods.doubleClick()) {
                    SecureRandom random = new SecureRandom();
                    // nextInt(88888) gives 0..88887, so adding 11111 yields 11111..99998, which is
                    // always five digits. Each click that passes the doubleClick check draws a new
                    // code and replaces the earlier one.
                    int i1 = random.nextInt(88888) + 11111;
                    otp = String.valueOf(i1);
                    // All inputs are trimmed, so a field holding only spaces counts as empty
                    // below.
                    consumerName = fullNameEdit.getText().toString().trim();
                    phone = phoneEdit.getText().toString().trim();
                    password = passwordEdit.getText().toString().trim();
                    confirmPassword = confirmPasswordEdit.getText().toString().trim();
                    email = emailEdit.getText().toString().trim();
                    accountId = accountIdEdit.getText().toString().trim();

                    if (consumerName.trim().equals("")) {
                        fullNameEdit.setHintTextColor(Color.RED);
                        fullNameEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterYourName))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();

                    } else if (email.equals("")) {
                        emailEdit.setHintTextColor(Color.RED);
                        emailEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterYourEmail))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (phone.equals("")) {
                        phoneEdit.setHintTextColor(Color.RED);
                        phoneEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterYourPhoneNumber))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (!checkEmail(email)) {
                        // Format is checked only after name, email and phone are all non-empty, so
                        // a blank phone is reported before a malformed email.
                        emailEdit.requestFocus();
                        Log.e("check", "checkmail");
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterValidEmail))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (phone.length() != 10) {
                        // Only the length is checked here: any ten characters pass, for example
                        // "9876543210".
                        phoneEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterValidPhoneNumber))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if(accountId.equals("")){
                        accountIdEdit.setHintTextColor(Color.RED);
                        accountIdEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterAccountNo))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    }
                    else if(!accountId.matches(alphanumericPattern)){
                        // Whole-string match against alphanumericPattern: letters and digits only,
                        // with no spaces or symbols.
                        accountIdEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterValidAcc))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    }
                    else if (password.equals("")) {
                        passwordEdit.setHintTextColor(Color.RED);
                        passwordEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseEnterYourPassword))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (password.length() < 4) {
                        // Minimum length is four: "abc" is rejected and "abcd" accepted.
                        passwordEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.passwordStrengthLow))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (confirmPassword.equals("")) {
                        confirmPasswordEdit.setHintTextColor(Color.RED);
                        confirmPasswordEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.pleaseConfirmPassowrd))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (confirmPassword.equals(password)) {
                        // Verify the account before registering
                        new VerifySdoAndAccount().execute();
                    } else {
                        // A mismatch focuses the password field, not the confirmation field.
                        passwordEdit.setHintTextColor(Color.RED);
                        passwordEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.passwordAndConfirmPasswordMustBeSame))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    }


                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back_button, menu);
        return true;
    }

    // OnDestory
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Registration", "OnDestory");
    }

    /**
     * Posts the registration as a one-element JSON array and branches on the plain-text reply. It
     * runs twice for each successful registration, first with the numeric code and then with otp
     * set to "TRUE".
     */
    private class VerifyDetails extends AsyncTask<Void, Void, Void> {

        /**
         * Shown in onPreExecute and dismissed at the start of showResult, so it blocks the screen
         * for the whole request.
         */
        private ProgressDialog myProgressDialog;
        /**
         * Written on the background thread by sendDetails and read on the UI thread by showResult
         * after doInBackground returns; it stays null if the request throws.
         */
        String response = null;

        /**
         * Builds one object from the activity's fields as they are when the task runs, with
         * sdoCode and rrNo taken from the preceding account lookup. Any exception is printed and
         * swallowed, leaving response null, so showResult shows the server-down dialog.
         */
        protected Void sendDetails(Void... params) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject dataToServer = new JSONObject();
                try {

                    dataToServer.put("ConsumerName", consumerName);
                    dataToServer.put("Emailid", email);
                    dataToServer.put("MobileNo", phone);
                    dataToServer.put("SDOCode", sdoCode);
                    dataToServer.put("RRNO", rrNo);
                    dataToServer.put("accountid",accountId);
                    // The phone number also serves as the user name.
                    dataToServer.put("UserName", phone);
                    dataToServer.put("Password", password);
                    dataToServer.put("OTP", otp);
                    dataToServer.put("FEEDER", feeder);

                    jsonArray.put(dataToServer);
                    SendRequest sendRequest = new SendRequest();
                    // The returned text drives every branch in showResult.
                    response = sendRequest.uploadToServer("createNewConsumerLoginFromMobile", jsonArray);

                    System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++" + response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Checks run in order: a null reply or any reply containing "html" means the server is
         * down. Otherwise the reply is compared exactly against the known status words, and
         * anything else shows a connection-problem message.
         */
        protected void showResult(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            try {
                if (response == null) {
                    serverDown();
                } else if (response.contains("html")) {
                    serverDown();
                } else {
                    if (response.equals("OTP_SENT")) {

                        final Dialog dialog = new Dialog(Registration.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_otp_alert);
                        // Not cancelable, so only the cancel button or a correct code closes it;
                        // cancelling abandons registration without a further server call.
                        dialog.setCancelable(false);
                        final EditText otpEdit = (EditText) dialog.findViewById(R.id.txtOtp);
                        Button cancelBtn = (Button) dialog.findViewById(R.id.btnCancelAlert);
                        Button submit = (Button) dialog.findViewById(R.id.btnRegister);
                        dialog.show();
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Not trimmed, so "12345 " will not match a stored "12345".
                                String checkOtpString = otpEdit.getText().toString();
                                if (checkOtpString.equals("")) {
                                    alertDialog = new AlertDialog.Builder(Registration.this)
                                            .setTitle(getResources().getString(R.string.information))
                                            .setMessage(getResources().getString(R.string.enterOtpNumber))
                                            .setPositiveButton(getResources().getString(R.string.ok), null)
                                            .show();
                                } else if (otp.equals(checkOtpString)) {
                                    // The code is replaced by "TRUE" before the task runs again,
                                    // so the second request carries that marker instead of the
                                    // digits.
                                    otp = "TRUE";
                                    dialog.dismiss();
                                    // A new task instance is needed because an AsyncTask can
                                    // execute only once.
                                    new VerifyDetails().execute();
                                } else {
                                    alertDialog = new AlertDialog.Builder(Registration.this)
                                            .setTitle(getResources().getString(R.string.information))
                                            .setMessage(getResources().getString(R.string.incorrectOtpNumber))
                                            .setPositiveButton(getResources().getString(R.string.ok), null)
                                            .show();
                                }
                            }
                        });
                    } else if (response.equals("USER_EXIST")) {
                        // The user name is the phone number, so an existing user is reported on
                        // the phone field.
                        phoneEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.userNameAlreadyExists))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (response.equals("PHONE_EXIST")) {

                        phoneEdit.requestFocus();
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage("This phone number is already registered with other user")
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else if (response.equals("REGISTERED")) {
                        // This local builder shadows the alertDialog field, which stays unchanged
                        // on this path. The dialog is not cancelable, so the only way out is the
                        // button that opens Login.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Registration.this);
                        alertDialog.setTitle(getResources().getString(R.string.information));
                        alertDialog.setMessage(getResources().getString(R.string.registrationCompleted));
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton(getResources().getString(R.string.clicktologin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calling finish() after starting Login takes registration off the
                                // back stack.
                                Intent i = new Intent(Registration.this, Login.class);
                                startActivity(i);
                                finish();
                            }
                        })
                                .show();

                    } else if (response.equals("NOT_REGISTERED")) {
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage("NOT REGISTERED. PLEASE TRY AGAIN")
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    } else {
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.connectionProblemTryAgain))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * doInBackground and onPostExecute only delegate to sendDetails and showResult, so the
         * network call runs off the UI thread and the dialogs run on it.
         */
        @Override
        protected Void doInBackground(Void... params) {

            return sendDetails(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myProgressDialog = new ProgressDialog(Registration.this);
            myProgressDialog.setTitle("Register");
            myProgressDialog.setMessage("Registering...\nPlease Wait");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }
    }

    /**
     * Looks up accountId; when the reply carries connection info with a feeder code, it copies
     * feeder, sdoCode and rrNo into the activity and starts VerifyDetails. Any other reply stops
     * the flow with a message.
     */
    private class VerifySdoAndAccount extends AsyncTask<Void, Void, Void> {

        private ProgressDialog myProgressDialog;
        String response = null;

        protected Void checkAccount(Void... params) {
            try {

                SendRequest sendRequest = new SendRequest();
                System.out.println(" AccountID =======>  "+accountId);
                // The reply is raw text that showResult parses.
                response = sendRequest.getRegisterationDetails("consumerInfoByAccId/NCMS",accountId);
                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void showResult(Void result) {
            super.onPostExecute(result);
            myProgressDialog.dismiss();
            try {
                if (response == null) {
                    serverDown();
                } else if (response.contains("html")) {
                    serverDown();
                } else {
                    // A substring test on the raw text comes before parsing; a reply lacking
                    // either key shows the connection-problem message without being parsed.
                    if(response.contains("ncmsConnectionInfo") && response.contains("feedercode")){
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // The ncmsConnectionInfo value is read as text and parsed again as its
                            // own object, whose feedercode, sitecode and rrno keys supply the
                            // three fields.
                            String ncmsConnInfostr=jsonObject.getString("ncmsConnectionInfo");
                            JSONObject ncmsConnInfoJson= new JSONObject(ncmsConnInfostr);
                            // getString throws if a key is missing; the catch then shows the
                            // server-down dialog and registration stops, but fields assigned
                            // before the missing key keep their new values.
                            feeder=ncmsConnInfoJson.getString("feedercode");
                            sdoCode=ncmsConnInfoJson.getString("sitecode");
                            rrNo=ncmsConnInfoJson.getString("rrno");
                            System.out.println(feeder + " FEEDER CODEEEEEEEEEEEEEEEE");

                            Toast.makeText(getApplicationContext() ,"Valid Consumer",Toast.LENGTH_SHORT).show();
                            // Runs only after all three fields are set, so the registration
                            // request carries the looked-up values.
                            new VerifyDetails().execute();


                        } catch (Exception e) {
                            e.printStackTrace();
                            serverDown();
                        }
                    }else{
                        alertDialog = new AlertDialog.Builder(Registration.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.connectionProblemTryAgain))
                                .setPositiveButton(getResources().getString(R.string.ok), null)
                                .show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected Void doInBackground(Void... params) {

            return checkAccount(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = new ProgressDialog(Registration.this);
            myProgressDialog.setMessage("Verifiying Account Details");
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }
    }

    /**
     * The btn_back item acts like the system back key and closes this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.btn_back) {

            onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    public void onStop() {
        super.onStop();
        Log.e("Registration", "onStop");

    }

    public void onPause() {
        super.onPause();
        Log.e("Registration", "onPause");

    }


}
