/*
 * Checks the three password fields on the main thread, then posts the user name with the old and
 * new passwords in the background and turns the server's plain-text reply into a message. The
 * click listener fills the outer fields oldPassword and newPassword before it starts
 * ChangePasswordTask, which reads them on its background thread, so they must be set before
 * execute. A success reply updates Login.password and, when the remembered-login preferences mark
 * the account "Activated", the stored password too; the success dialog then closes the screen.
 */
package activities.jvnnl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
 * Changes the password of the logged-in user (Login.username). The new password is checked as
 * Registration checks one; on success Login.password and a remembered login take it. Opened from MyInfo and Settings.
 */
public class Changepassword extends Activity {
    /**
     * Trimmed copies of the three inputs, refreshed on every tap; the task reads oldPassword and
     * newPassword after the tap has returned.
     */
    String oldPassword, newPassword, confirmPassword;
    EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    Button changeButton;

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
        setContentView(R.layout.change_password);
        setTitle(getResources().getString(R.string.changePasswordTitle));
        oldPasswordEdit = (EditText) findViewById(R.id.edOldPassword);
        newPasswordEdit = (EditText) findViewById(R.id.edNewPassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.edConfirmPassword);
        changeButton = (Button) findViewById(R.id.btnChangePassword);

        // The checks run in a fixed order and stop at the first failure, so one message shows per
        // tap: old empty, new empty, new shorter than 4, confirm empty, then confirm equal to new.
        // For example, a new password of "abc" passes the empty check but fails the length check
        // because 3 < 4.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means surrounding spaces are neither counted by the length check nor
                // sent to the server.
                oldPassword = oldPasswordEdit.getText().toString().trim();
                newPassword = newPasswordEdit.getText().toString().trim();
                confirmPassword = confirmPasswordEdit.getText().toString().trim();

                if (oldPassword.equals("")) {
                    oldPasswordEdit.setHintTextColor(Color.RED);
                    oldPasswordEdit.requestFocus();
                    showMessage(getResources().getString(R.string.enterPassord));
                } else if (newPassword.equals("")) {
                    newPasswordEdit.setHintTextColor(Color.RED);
                    newPasswordEdit.requestFocus();
                    showMessage(getResources().getString(R.string.pleaseEnterYourPassword));
                } else if (newPassword.length() < 4) {
                    newPasswordEdit.requestFocus();
                    showMessage(getResources().getString(R.string.passwordStrengthLow));
                } else if (confirmPassword.equals("")) {
                    confirmPasswordEdit.setHintTextColor(Color.RED);
                    confirmPasswordEdit.requestFocus();
                    showMessage(getResources().getString(R.string.pleaseConfirmPassowrd));
                } else if (confirmPassword.equals(newPassword)) {
                    new ChangePasswordTask().execute();
                } else {
                    // On a mismatch, the new-password field is the one marked and focused, so the
                    // user starts again from there.
                    newPasswordEdit.setHintTextColor(Color.RED);
                    newPasswordEdit.requestFocus();
                    showMessage(getResources().getString(R.string.passwordAndConfirmPasswordMustBeSame));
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
     * Sends {UserName, OldPassword, NewPassword} to "changePasswordMobile": "Successfully Updated"
     * or "Invalid Credentials".
     */
    private class ChangePasswordTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog myProgressDialog;
        String response = null;

        /**
         * The progress dialog can't be cancelled, so the user stays on it until onPostExecute
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = new ProgressDialog(Changepassword.this);
            myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject dataToServer = new JSONObject();
                dataToServer.put("UserName", Login.username);
                dataToServer.put("OldPassword", oldPassword);
                dataToServer.put("NewPassword", newPassword);
                jsonArray.put(dataToServer);
                // uploadToServer returns null when the server can't be reached. Any exception
                // while building the body also leaves response null. Both cases end in serverDown.
                response = new SendRequest().uploadToServer("changePasswordMobile", jsonArray);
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
            } else if (response.trim().equals("Successfully Updated")) {
                Login.password = newPassword;
                // A remembered login is kept in Login's own preferences (Activity.getPreferences).
                SharedPreferences loginPreferences = getSharedPreferences(Login.class.getName(), MODE_PRIVATE);
                // The new password is written only for an account stored as "Activated"; otherwise
                // these preferences are left as they are.
                if (loginPreferences.getString("setAccountstatus", "").equals("Activated")) {
                    loginPreferences.edit().putString("password", newPassword).commit();
                }
                // The dialog can only be closed with OK, which finishes the activity, so a success
                // always leaves this screen.
                new AlertDialog.Builder(Changepassword.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.passwordChanged))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            } else if (response.trim().equals("Invalid Credentials")) {
                // "Invalid Credentials" means the old password was wrong. Focus returns to that
                // field while the entered values stay in place.
                oldPasswordEdit.requestFocus();
                showMessage(getResources().getString(R.string.oldPasswordIncorrect));
            } else {
                // Any other text, including a JSON reply, is shown as a connection problem.
                showMessage(getResources().getString(R.string.connectionProblemTryAgain));
            }
        }
    }
}
