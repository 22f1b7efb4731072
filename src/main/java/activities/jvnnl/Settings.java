/*
 * Shows settings for notifications, account management, password change and app sharing. A stored
 * notificationSettings value drives the checkbox: onCreate seeds "on" when none exists and then
 * shows it, and each tap writes the new state back and reads it again. Row click handlers are
 * attached in onResume, and each one opens another screen or a share chooser.
 */
package activities.jvnnl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import activities.old.jvnnl.AddRemoveAccount;

import com.utils.AmrMethods;

import consumerapp.bsmart.veldavex.cesc.R;

public class Settings extends Activity {
    CheckBox notificationCheckBox;
    LinearLayout manageAccountLayout, changePasswordLayout, shareAppLayout;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        notificationCheckBox = (CheckBox) findViewById(R.id.checkNotification);
        manageAccountLayout = (LinearLayout) findViewById(R.id.linearManageAccount);
        changePasswordLayout = (LinearLayout) findViewById(R.id.linearChangepassword);
        shareAppLayout = (LinearLayout) findViewById(R.id.linearShareMyApp);

        // Seeding before checkButtonStatus means a first launch shows notifications checked.
        if (AmrMethods.getDefaults("notificationSettings", Settings.this)==null) {
            AmrMethods.setDefaults("notificationSettings", "on", Settings.this);
        }
        checkButtonStatus(notificationCheckBox, "notificationSettings");
    }

    /**
     * Maps the stored value to the checkbox: exactly "off" unchecks it, any other stored value
     * checks it, and no value unchecks it. For example "on" gives checked, and "OFF" also gives
     * checked because the comparison is case-sensitive.
     */
    private void checkButtonStatus(CheckBox checkBox, String string) {
        if (AmrMethods.getDefaults(string, Settings.this)!=null) {
            if (AmrMethods.getDefaults(string, Settings.this).equals("off")) {
                checkBox.setChecked(false);
                System.out.println(string+ " off============");
            }else {
                System.out.println(string+ " on true=============");
                checkBox.setChecked(true);
            }
        }else {
            System.out.println(string+ " on null=============");
            checkBox.setChecked(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back_button, menu);
        return true;
    }

    /**
     * The btn_back item acts like the system back key.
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

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set in onResume, so they are attached again on every resume;
        // setOnClickListener replaces the previous one, so each row still runs a single handler.
        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Settings.this, Changepassword.class);
                startActivity(intent);
            }
        });
        manageAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.this, AddRemoveAccount.class));
            }
        });


        notificationCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setCheckBoxes(notificationCheckBox, "notificationSettings");
            }
        });
    }

    /**
     * Saves the checkbox state after the click has toggled it, then reads the stored value back,
     * so the box shows what was saved.
     */
    private void setCheckBoxes(CheckBox checkBox, String string) {
        if (checkBox.isChecked()) {
            AmrMethods.setDefaults(string, "on", Settings.this);

        }else {

            AmrMethods.setDefaults(string, "off", Settings.this);
        }
        checkButtonStatus(checkBox, string);

    }
    /**
     * Sends a plain-text subject and message through the system chooser, where the user picks the
     * target app.
     */
    private void shareApp(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "POWER UTILITY CONSUMER APP");
        String message =  "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(shareIntent, "Share Using"));

    }
}
