/*
 * Validates a phone number on the main thread, then posts it as UserName in the background and
 * maps the plain-text reply to a message. The click listener stores the trimmed number in the
 * outer field phone before it starts SendPassword, which reads it on its background thread. Only
 * an "SMS_SENT" reply closes the screen, through the OK of a non-cancellable dialog; every other
 * outcome keeps the user here to try again.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the registered mobile number (the login's user name) and asks the server to text the
 * password to it. Opened from Login's forgot-password view.
 */
public class RecoverPassword extends Activity {
    /**
     * Set from the field on every tap, before validation, and read by the task when it runs.
     */
    String phone;
    EditText phoneEdit;
    Button sendButton;

    private void serverDown() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.serverDown))
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .show();
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.information))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_password);
        setTitle(getResources().getString(R.string.recoverPasswordTitle));
        phoneEdit = (EditText) findViewById(R.id.edRecoverMobile);
        sendButton = (Button) findViewById(R.id.btnRecoverPassword);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEdit.getText().toString().trim();
                // The same phone checks as Registration.
                if (phone.equals("")) {
                    phoneEdit.setHintTextColor(Color.RED);
                    phoneEdit.requestFocus();
                    showMessage(getResources().getString(R.string.pleaseEnterYourPhoneNumber));
                } else if (phone.length() != 10) {
                    phoneEdit.requestFocus();
                    showMessage(getResources().getString(R.string.pleaseEnterValidPhoneNumber));
                } else {
                    new SendPassword().execute();
                }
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
        if (item.getItemId() == R.id.btn_back) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends {UserName} to "forgotPasswordMobile" and says whether the password was texted:
     * "SMS_SENT" or "notfound".
     */
    private class SendPassword extends AsyncTask<Void, Void, Void> {

        private ProgressDialog myProgressDialog;
        String response = null;

        /**
         * The wait dialog can't be cancelled, so the user stays on it until onPostExecute
         * dismisses it, at most as long as SendRequest's timeouts allow.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = new ProgressDialog(RecoverPassword.this);
            myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject dataToServer = new JSONObject();
                dataToServer.put("UserName", phone);
                jsonArray.put(dataToServer);
                // A null from uploadToServer, or an exception while building the body, leaves
                // response null and leads to serverDown.
                response = new SendRequest().uploadToServer("forgotPasswordMobile", jsonArray);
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
                serverDown();
            } else if (response.contains("html")) {
                serverDown();
            } else if (response.trim().equals("SMS_SENT")) {
                // OK goes back to Login, where the texted password is entered.
                new AlertDialog.Builder(RecoverPassword.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.passwordSentToMobile))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            } else if (response.trim().equals("notfound")) {
                // "notfound" means no account uses this number as its user name. Focus goes back
                // to the field so the number can be corrected.
                phoneEdit.requestFocus();
                showMessage(getResources().getString(R.string.mobileNumberNotRegistered));
            } else {
                // Any other text is treated as a connection problem.
                showMessage(getResources().getString(R.string.connectionProblemTryAgain));
            }
        }
    }
}
