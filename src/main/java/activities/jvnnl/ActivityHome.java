/*
 * Home dashboard for the logged-in account. It shows the latest bill, opens the other feature
 * screens and schedules two repeating background services. onStart saves the account details
 * through AmrMethods, starts payment sync when the local payment database holds unsynced rows, and
 * then either redraws from the cached static lastBill or starts LastBillAsyncTask to fetch it
 * again. That task keeps the first bill record and calls setBillDetails to fill the views.
 * onResume checks login state and the filled views before buttons() attaches the click handlers.
 * Static fields such as sessionStarted, hideMenuList and lastBill outlive each activity instance
 * and decide what the next instance does.
 */
package activities.jvnnl;

import activities.old.jvnnl.AddRemoveAccount;
import activities.old.jvnnl.Complaints;
import activities.old.jvnnl.ContactUs;
import activities.old.jvnnl.Estimation;
import activities.old.jvnnl.MyInfo;
import activities.old.jvnnl.SmsRegistartion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.veldavex.payment.PayBill;
import com.utils.AmrMethods;
import com.utils.PaymentDataBaseHandler;
import com.utils.PaymentSyncService;
import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import notification.graph.bill.ServiceNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends Activity{
    ImageView logoImage;
    Button payButton;
    LinearLayout  settingsLayout;
    LinearLayout oopsLayout, dashboardLayout;
    TextView nameText, dueDateText, billMonthText, accountNoText, issueDateText, amountText;

    LinearLayout notificationsLayout, historyLayout,smsRegisterLayout, estimationLayout,contactUsLayout, findUsLayout,profileLayout, theftLayout, complaintsLayout;

    /**
     * Public static bill values, set by LastBillAsyncTask and setBillDetails, that stay set while
     * the process lives. amountPayable holds the balance text that the pay button checks.
     */
    public static String rrno, accountID, amountPayable, cescTRMSdocode, due_date, billNum, billDate;
    /**
     * Count of unsynced payments, rewritten by every notSynced call.
     */
    public static int unsynchedcount = 0;
    /**
     * First bill record from the last successful fetch, with its balance already rounded. It is
     * replaced by an empty object before each fetch, and setBillDetails reads only from it.
     */
    private static JSONObject lastBill;

    boolean initialized = false, refreshing = false;
    /**
     * Zero means the next onStart fetches the bill from the server. It is set to 1 right after the
     * fetch starts, and set back to 0 by exit and logout.
     */
    static int sessionStarted = 0;
    /**
     * Set to 1 when logout is confirmed.
     */
    public static int logoutFlag = 0;
    /**
     * 1,800,000 ms is 30 minutes, the repeat interval of both alarms scheduled here.
     */
    private static final long SERVICE_DELAY = 1800000;

    /**
     * Static, so the chosen panel survives recreation of the activity. It is set to 1 by
     * noRecordsFound and by setBillDetails failures, and set to 0 by a successful bill response.
     */
    private static int hideMenuList = 0; //1 - show oops,0 -show dashboard


    /**
     * Schedules PaymentSyncService on a wake-up alarm: first run 5 seconds from now, then every 30
     * minutes. AlarmManager cancels an existing alarm for an equal PendingIntent before setting a
     * new one, so calling this on every onStart reschedules rather than stacking alarms. The
     * intent targets a different component than the one in callSerive, so the two alarms do not
     * replace each other.
     */
    private void callSericePayments() {
        System.out.println(" Coming ");
        Intent intent = new Intent(ActivityHome.this, PaymentSyncService.class);
        PendingIntent pendingIntent = PendingIntent.getService(ActivityHome.this, 0, intent,0);

        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Example: called at 12:00:00, it fires at 12:00:05, then 12:30:05, and so on.
        cal.add(Calendar.SECOND, 5);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), SERVICE_DELAY, pendingIntent);
    }

    @Override
    public void onBackPressed()
    {
        // Back shows the exit confirmation instead of simply finishing this screen.
        exitApp();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        notificationsLayout = (LinearLayout) findViewById(R.id.linearNotifications);
        historyLayout = (LinearLayout) findViewById(R.id.linearHistory);
        smsRegisterLayout = (LinearLayout) findViewById(R.id.linearSmsRegister);
        estimationLayout = (LinearLayout) findViewById(R.id.linearEstimation);
        complaintsLayout = (LinearLayout) findViewById(R.id.linearComplaints);
        profileLayout = (LinearLayout) findViewById(R.id.linearProfile);
        theftLayout = (LinearLayout) findViewById(R.id.linearTheft);
        contactUsLayout = (LinearLayout) findViewById(R.id.linearContactUs);
        findUsLayout = (LinearLayout) findViewById(R.id.linearFindUs);
        settingsLayout = (LinearLayout) findViewById(R.id.linearSettings);
        dashboardLayout = (LinearLayout) findViewById(R.id.linearDashboard);
        oopsLayout = (LinearLayout) findViewById(R.id.linearOops);


        logoImage = (ImageView) findViewById(R.id.imgVeldavex);
        nameText = (TextView) findViewById(R.id.textName);
        dueDateText = (TextView) findViewById(R.id.dispDueDate);
        billMonthText = (TextView) findViewById(R.id.dispbillMnth);
        accountNoText = (TextView) findViewById(R.id.txtAccNo);
        issueDateText = (TextView) findViewById(R.id.txtIssudate);
        amountText = (TextView) findViewById(R.id.txtAmount);
        payButton = (Button) findViewById(R.id.btnPay);

        // Restores the panel chosen by an earlier instance. After noRecordsFound has set the flag
        // to 1, a recreated screen shows the empty-state panel before any new fetch finishes.
        if(hideMenuList ==0){
            dashboardLayout.setVisibility(View.VISIBLE);
            oopsLayout.setVisibility(View.GONE);
        }else {
            dashboardLayout.setVisibility(View.GONE);
            oopsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same schedule as callSericePayments (start in 5 seconds, repeat every 30 minutes), but for
     * ServiceNotification. It is called only when onStart starts a fresh bill fetch.
     */
    private void callSerive() {
        Intent intent = new Intent(ActivityHome.this, ServiceNotification.class);
        PendingIntent pendingIntent = PendingIntent.getService(ActivityHome.this, 0, intent,0);

        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, 5);
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), SERVICE_DELAY, pendingIntent);
    }
    /**
     * Attaches every click handler. It is called from onResume each time the session check passes,
     * and each call replaces the listeners set by the previous one. Most handlers act only when
     * AmrMethods.doubleClick() returns true. The settings, find-us and complaints handlers start
     * their screens without that check.
     */
    private void buttons() {

        logoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AmrMethods.doubleClick()) {
                    // Opens a fixed web address in an external browser.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
                    startActivity(browserIntent);
                }

            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentSettings = new Intent(ActivityHome.this, Settings.class);
                startActivity(intentSettings);

            }
        });
        findUsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentFindUs = new Intent(ActivityHome.this, FindUs.class);
                startActivity(intentFindUs);

            }
        });
        contactUsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AmrMethods.doubleClick()) {
                    Intent intentContactUs = new Intent(ActivityHome.this, ContactUs.class);
                    startActivity(intentContactUs);
                }

            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AmrMethods.doubleClick()) {
                    Intent intentHistory = new Intent(ActivityHome.this, History.class);
                    startActivity(intentHistory);
                }

            }
        });

        smsRegisterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AmrMethods.doubleClick()) {
                    Intent intentRegister = new Intent(ActivityHome.this, SmsRegistartion.class);
                    startActivity(intentRegister);
                }

            }
        });

        estimationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AmrMethods.doubleClick()) {
                    Intent intentEstimation = new Intent(ActivityHome.this, Estimation.class);
                    startActivity(intentEstimation);
                }

            }
        });

        complaintsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentComplaints = new Intent(ActivityHome.this, Complaints.class);
                startActivity(intentComplaints);

            }
        });


        profileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AmrMethods.doubleClick()) {
                    Intent intentProfile = new Intent(ActivityHome.this, MyInfo.class);
                    startActivity(intentProfile);
                }

            }
        });


        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // amountPayable must hold numeric text by this point, since parseFloat throws on
                // null or non-numeric input. Amounts of 10 or less are refused. Example: "10"
                // shows the toast, while "10.5" opens PayBill.
                if (Float.parseFloat(amountPayable) <= 10) {
                    Toast.makeText(ActivityHome.this, "Outstanding amount must be greater than Rs.10", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentPay = new Intent(ActivityHome.this, PayBill.class);
                    startActivity(intentPay);
                }

            }
        });


        notificationsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AmrMethods.doubleClick()) {
                    // A new task is created on every click, because an AsyncTask instance can run
                    // only once.
                    GetNotification getNotification = new GetNotification();
                    getNotification.execute();
                }
            }
        });

    }

    /**
     * Scales by 10^decimalPlace, rounds half up with Math.round, then scales back. Example:
     * 3.14159 with 2 gives 314.159, which rounds to 314 and returns 3.14. With 0 places, 1234.56
     * becomes 1235.0. Math.round goes toward positive infinity on ties, so -2.5 with 0 places
     * gives -2.0.
     */
    public static double doubRound(double value, int decimalPlace) {

        double power_of_ten = (long) Math.pow(10, decimalPlace);
        return (Math.round(value * power_of_ten) / power_of_ten);
    }

    /**
     * Exit confirmation. Yes finishes this screen, resets sessionStarted so the next entry fetches
     * the bill again, and starts Home with an "exit" extra. Cancel only closes the dialog.
     */
    private void exitApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.exit)).setIcon(android.R.drawable.ic_menu_close_clear_cancel).setMessage(getResources().getString(R.string.doYouWantToExit));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i=new Intent(getApplicationContext(),Home.class);
                // With CLEAR_TOP, an existing Home instance in the task has the activities above
                // it removed and receives this intent.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("exit", "exit");
                finish();
                sessionStarted=0;
                startActivity(i);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Fetches the account's latest bill. response stays null when the request throws, and
     * onPostExecute sorts the outcome by simple substring tests on the raw body. The progress
     * dialog cannot be dismissed by the user while the request runs.
     */
    private class LastBillAsyncTask extends AsyncTask <Void,Void,Void>{
        String response = null;
        private ProgressDialog myProgressDialog =new ProgressDialog(ActivityHome.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
            // Clearing lastBill here means a failed fetch leaves it empty. A later onStart that
            // redraws from the cache then hits a missing key in setBillDetails, whose catch block
            // switches to the empty-state panel.
            lastBill=new JSONObject();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                SendRequest sendRequest = new SendRequest();
                System.out.println(Login.User_sdo+"   "+Login.User_Account_no);
                // The bill is looked up by the static sdo code and account id held on Login.
                response = sendRequest.getBillDetails("balance/accountid/NCMS", Login.User_sdo, Login.accountId);
                System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);

            }catch (Exception e){

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            myProgressDialog.dismiss();
            // No response at all offers Reload, which runs a fresh task instance, or Exit, which
            // finishes this screen and opens the device home screen.
            if (response==null){
                new AlertDialog.Builder(ActivityHome.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.serverDown))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                LastBillAsyncTask lastBillAsyncTask=new LastBillAsyncTask();
                                lastBillAsyncTask.execute();
                            }
                        }).setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // ACTION_MAIN with CATEGORY_HOME opens the launcher, so the app goes to
                        // the background rather than to another screen of its own.
                        Intent intent = new Intent( Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                }).show();
            } else if (response.contains("html")) {
                System.out.println(response+" +++++++++++RESPONSE");
                new AlertDialog.Builder(ActivityHome.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.serverDown))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                LastBillAsyncTask lastBillAsyncTask=new LastBillAsyncTask();
                                lastBillAsyncTask.execute();
                            }
                        }).setNegativeButton( getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Intent intent = new Intent( Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                }).show();
            } else if (response.contains("invalidlocationcode") || response.contains("norecords") || response.equals("[]") || response.equals("{}")) {
                noRecordsFound();
            } else if (response.contains("ncmsBillInfo") && response.contains("rdngdate")) {
                try {
                    // The dashboard is shown before parsing. If parsing fails, the catch calls
                    // noRecordsFound, which switches panels only after the user presses OK.
                    hideMenuList = 0;
                    dashboardLayout.setVisibility(View.VISIBLE);
                    oopsLayout.setVisibility(View.GONE);
                    JSONObject lastObject = new JSONObject(response);
                    JSONArray array = new JSONArray(lastObject.getString("ncmsBillInfo"));
                    if (array.length() > 0) {
                        SimpleDateFormat readDueDateFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
                        // Only the first element of the bill list is used.
                        JSONObject object = array.getJSONObject(0);
                        String date = object.getString("rdngdate");
                        String billMonthUnit = object.getString("billno");
                        accountID = object.getString("accountid");
                        cescTRMSdocode = object.getString("sitecode");
                        System.out.println("cescTRMSdocode++++++++++++++++++"+cescTRMSdocode);
                        // getString throws on a missing key instead of returning null, so this
                        // block runs whenever rdngdate was present.
                        if (date != null) {
                            lastBill = object;
                            // lastBill and object are the same instance, so this put rewrites the
                            // record itself. The balance becomes a Double rounded to whole units.
                            // Example: "1234.56" is stored as 1235.0, and a later getString
                            // returns "1235.0".
                            lastBill.put("balance", doubRound(Double.parseDouble(object.getString("balance")),0));
                            System.out.println(" object "+object);
                        }

                        String FINAL_DATE = "01/01/2000";
                        System.out.println("FINAL DATE "+FINAL_DATE);

                        setBillDetails();

                    } else {
                        noRecordsFound();
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    noRecordsFound();
                }
            } else {
                new AlertDialog.Builder(ActivityHome.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.serverDown))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.reload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                LastBillAsyncTask lastBillAsyncTask=new LastBillAsyncTask();
                                lastBillAsyncTask.execute();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                Intent intent = new Intent( Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                finish();
                                startActivity(intent);
                            }
                        }).show();
            }
        }
    }

    /**
     * Informs the user that no bill exists. The switch to the empty-state panel, and the
     * hideMenuList change that later instances restore, happen only when OK is pressed. Dismissing
     * the dialog any other way leaves the dashboard visible.
     */
    private void noRecordsFound() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.noBillDetailsFound))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        hideMenuList = 1;
                        dashboardLayout.setVisibility(View.GONE);
                        oopsLayout.setVisibility(View.VISIBLE);

                    }
                }).show();
    }

    /**
     * Plain server-failure notice with only an OK button. GetNotification calls it when a
     * notification response cannot be parsed.
     */
    private void serverDown() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.information))
                .setMessage(getResources().getString(R.string.serverDown))
                .setPositiveButton(getResources().getString(R.string.ok), null).show();
    }

    /**
     * Fetches notifications for the user's sdo code and feeder number. response stays null on any
     * error, and the result is either a dialog or the Notifications screen.
     */
    private class GetNotification extends AsyncTask<Void, Void, Void>{
        private ProgressDialog myProgressDialog =new ProgressDialog(ActivityHome.this);
        String response=null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog.setMessage(getResources().getString(R.string.pleaseWait));
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                // The request body is a one-element JSON array, such as
                // [{"sdoCode":…,"feederNo":…}].
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("sdoCode", Login.User_sdo);
                    object.put("feederNo", Login.feederNo);
                    array.put(object);
                    SendRequest sendRequest = new SendRequest();
                    response = sendRequest.uploadToServer("getNormalNotificationAndroid",array);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            myProgressDialog.dismiss();
            AlertDialog.Builder builder;
            if (response==null){
                builder = new AlertDialog.Builder(ActivityHome.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.serverDown));
                builder.setPositiveButton(getResources().getString(R.string.ok), null).show();
            }  else if (response.contains("html")) {
                System.out.println(response+" ++++++++++ +RESPONSE");
                builder = new AlertDialog.Builder(ActivityHome.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.serverDown));
                builder.setPositiveButton(getResources().getString(R.string.ok), null).show();
            } else if(response.trim().equals("[]")){
                System.out.println(response+" +++++++++++RESPONSE");
                builder = new AlertDialog.Builder(ActivityHome.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.noNotificationFound));
                builder.setPositiveButton(getResources().getString(R.string.ok), null).show();
            } else if(response.contains("MESSAGE")){
                try {
                    JSONArray array = new JSONArray(response);
                    if(array.length() > 0){
                        Intent intent = new Intent(ActivityHome.this,Notifications.class);
                        intent.putExtra("notificationsArray", array.toString());
                        startActivity(intent);
                    } else{
                        new AlertDialog.Builder(ActivityHome.this)
                                .setTitle(getResources().getString(R.string.information))
                                .setMessage(getResources().getString(R.string.noBillDetailsFound))
                                .setPositiveButton(getResources().getString(R.string.ok), null).show();
                    }

                } catch(Exception e){
                    e.printStackTrace();
                    serverDown();
                }
            }else{
                builder = new AlertDialog.Builder(ActivityHome.this)
                        .setTitle(getResources().getString(R.string.information))
                        .setMessage(getResources().getString(R.string.serverDown));
                builder.setPositiveButton(getResources().getString(R.string.ok), null).show();
            }
        }
    }


    /**
     * Handles the logout menu item. Returning true marks the item as handled, and every other item
     * goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.logout_alert);
            builder.setTitle(getResources().getString(R.string.logout))
                    .setMessage(getResources().getString(R.string.doYouWantToLogout));
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    // Resetting sessionStarted makes the next home screen fetch the bill again.
                    logoutFlag = 1;
                    sessionStarted = 0;
                    Intent i=new Intent(ActivityHome.this,Login.class);
                    // finishAffinity closes this activity and the ones below it in the task with
                    // the same affinity, so Back from Login cannot return to them. This call needs
                    // API 16, hence the lint suppression.
                    finishAffinity();
                    startActivity(i);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("pay bill", "ondestory");

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("pay bill", "onpause");
    }

    /**
     * The session counts as expired when Login's name or account number is null or empty, or when
     * any of the due date, bill month or issue date views is still empty. Those views are filled
     * only by setBillDetails. On a new instance they are filled by this point only when onStart
     * redrew from the cache; otherwise the fetch has not finished yet. OK opens Login without
     * finishing this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(Login.consumername == null || Login.User_Account_no == null || Login.User_Account_no.equals("") ||
                Login.consumername.equals("") || dueDateText.getText().toString().equals("") ||
                billMonthText.getText().toString().equals("") || issueDateText.getText().toString().equals("")){
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.information))
                    .setMessage(getResources().getString(R.string.sessionTimeOut))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(ActivityHome.this,Login.class));
                        }
                    })
                    .show();
        }else{

            // The click handlers are attached only on this branch, so they stay unset while the
            // session check keeps failing.
            accountNoText.setText(Login.accountId);
            nameText.setText(getResources().getString(R.string.welcome) + ", " + Login.consumername);

            buttons();
        }

    }


    /**
     * Runs its steps in a fixed order: save the account values, check and schedule payment sync,
     * then either redraw from the cache or fetch the bill. An exception in any step skips the
     * steps after it.
     */
    @Override
    public void onStart() {
        super.onStart();
        try{
            // This queries the payment database once more than the check below.
            System.out.println(" notSynced() "+notSynced());
            // String.valueOf turns a null field into the text "null", so null values are stored
            // under these keys as that text.
            AmrMethods.setDefaults("acc_not", String.valueOf(Login.User_Account_no), this);
            AmrMethods.setDefaults("sdo_not", String.valueOf(Login.User_sdo), this);
            AmrMethods.setDefaults("feederNo", String.valueOf(Login.feederNo), this);

            if(notSynced())
            {
                callSericePayments();
            }


            // The cache is reused only when a session is already running and
            // AddRemoveAccount.changedAccount is not 1. The redraw is skipped while the
            // empty-state panel is active. Any other case schedules the notification service and
            // fetches the bill from the server.
            if(sessionStarted!=0 && AddRemoveAccount.changedAccount!=1){
                Log.e("NOT LOADING", "======================-=-=============================");
                if(hideMenuList == 0){
                    try {
                        setBillDetails();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else{
                callSerive();
                LastBillAsyncTask lastBillAsyncTask =new LastBillAsyncTask();
                lastBillAsyncTask.execute();
                // Set as soon as the fetch starts, before its result arrives, so a fetch that
                // fails still counts as a started session.
                sessionStarted=1;
            }

        }catch (Exception ee){

        }


    }

    /**
     * Opens the payment database for reading and parses the value at index 0 of the unsynced-count
     * result as an integer. It caches that count in unsynchedcount and reports whether it is
     * positive. A non-integer value throws NumberFormatException to the caller. In onStart, that
     * ends the try block.
     */
    public boolean notSynced() {
        PaymentDataBaseHandler paymentDataBaseHandler = new PaymentDataBaseHandler(this);
        paymentDataBaseHandler.openToRead();

        unsynchedcount = Integer.parseInt(paymentDataBaseHandler.GetunSyncededPaymentcount().getString(0));

        paymentDataBaseHandler.close();

        return unsynchedcount > 0;
    }

    /**
     * Copies the cached bill into the static fields and the views. The balance is rounded to whole
     * units again before AmrMethods.currencyConverter formats it. Example: balance "1235.0" is
     * parsed, rounded to 1235.0 and passed on as "1235.0". Fields are assigned one at a time, so a
     * failure partway leaves the earlier statics updated. The catch then switches to the
     * empty-state panel.
     */
    private void setBillDetails() throws JSONException {
        try{
            System.out.println(" AmrMethods.currencyConverter(lastBill.getString(balance)) == "+ AmrMethods.currencyConverter(lastBill.getString("balance")));
            amountPayable = lastBill.getString("balance");
            billNum = lastBill.getString("billno");
            String amountString = AmrMethods.currencyConverter(String.valueOf(doubRound(Double.parseDouble(lastBill.getString("balance")), 0)));
            amountText.setText(amountString);
            billMonthText.setText(lastBill.getString("billno"));
            billDate = lastBill.getString("rdngdate");
            // due_date is computed before the blank check below, so getDueDate receives the
            // reading date even when it is blank.
            due_date = AmrMethods.getDueDate(lastBill.getString("rdngdate"));
            rrno = lastBill.getString("rrno");

            // A blank or whitespace-only reading date shows "NA" for both the issue date and the
            // due date.
            if (billDate.trim().isEmpty()) {
                issueDateText.setText("NA");
                dueDateText.setText("NA");
            } else {
                issueDateText.setText(lastBill.getString("rdngdate"));
                dueDateText.setText(AmrMethods.getDueDate(lastBill.getString("rdngdate")));
            }
        }
        catch (Exception e){
            e.printStackTrace();
            hideMenuList=1;
            dashboardLayout.setVisibility(View.GONE);
            oopsLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(),"Data Not Found For This Account",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * On API 23 and above, checks the runtime write-storage permission. If it is missing, requests
     * it with request code 1 and returns false right away, because the user's answer arrives later
     * and asynchronously. Earlier versions grant the permission at install, so the method returns
     * true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues","Permission is granted");
                return true;
            } else {

                Log.v("ContentValues","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues","Permission is granted");
            return true;
        }
    }

}
