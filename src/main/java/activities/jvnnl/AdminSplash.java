/*
 * Splash screen that sets the app language, asks for two storage permissions, then asks the server
 * for the current app version before opening Home. onResume either makes the permission request
 * or, through openMainScreen, posts a delayed GetAndroidVersion task. onRequestPermissionsResult
 * closes the screen on any denial; the resume that follows the permission dialog runs the version
 * check, because showedPermission is true by then. GetAndroidVersion compares the installed
 * versionName with the server reply as decimal numbers, then either opens Home or shows the
 * non-cancelable update dialog from updateApplication. Every other outcome shows a toast or opens
 * Home, and then the splash finishes.
 */
package activities.jvnnl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.utils.AmrMethods;
import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.R;

import org.json.JSONArray;

public class AdminSplash extends Activity {
    /**
     * Delay in milliseconds between a resume and the start of the version check.
     */
    private static int SPLASH_TIME_OUT = 1000;
    ImageView logoView;
    TextView titleView;
    ProgressBar progressBar;
    /**
     * Has the same value as REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION, so results of requests
     * made with that constant are handled by the REQUEST_CODE case in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 185;
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 185;

    private void openMainScreen() {

        // The no-argument Handler binds to the calling thread's looper, and onResume runs on the
        // main thread, so the task is started from the main thread as AsyncTask.execute requires.
        // Each resume that reaches this point schedules its own check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                new GetAndroidVersion().execute();

            }
        }, SPLASH_TIME_OUT);
    }

    private void updateApplication() {

        // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick one of
        // the two buttons, and both of them finish the splash.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_update_application);
        dialog.setCancelable(false);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btnCancelAlert);
        Button update = (Button) dialog.findViewById(R.id.btnUpdate);
        dialog.show();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // The market: scheme opens the store app; when no installed app handles it,
                // startActivity throws ActivityNotFoundException and the web store page is opened
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
                finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        logoView = (ImageView) findViewById(R.id.splashLogo);
        titleView = (TextView) findViewById(R.id.splashTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        //get language default value at start
        if (AmrMethods.getDefaults("language", this) == null) {
            AmrMethods.setLocale("en", this);
            AmrMethods.setDefaults("language", "en", this);
        }

        //set language default values
        AmrMethods.setLocale(AmrMethods.getDefaults("language", this), this);
        // Set after setLocale has run, so app_name is read from resources only once the stored
        // language has been applied.
        titleView.setText(getResources().getString(R.string.app_name));
        logoView.setImageResource(R.drawable.cesc);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE: {
                // An empty result array means the request was interrupted before the user
                // answered, so the same permissions are asked for again rather than treated as
                // denied.
                if (grantResults.length > 0) {
                    for (int gratResult : grantResults) {
                        // One denied permission is enough to close the splash; the early return
                        // skips the remaining results.
                        if (gratResult != PackageManager.PERMISSION_GRANTED) {
                            System.out.println("###############NO PERMISSION  #######################" + gratResult);
                            Toast.makeText(getApplicationContext(), "Please Grant Permissions", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                    System.out.println("######################################");
                } else {
                    System.out.println("###############NO PERMISSION SIZE 0 #######################");
                    ActivityCompat.requestPermissions(this, this.permissions, REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION);
                }
            }
        }
    }

    /**
     * Returns false at the first of the two storage permissions not yet granted, and true only
     * when both are granted.
     */
    boolean hasAllPermissions() {
        for (String singlePermission : permissions) {
            if (ContextCompat.checkSelfPermission(this, singlePermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Set once the request has been made, so later resumes do not ask again.
     */
    private boolean showedPermission = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Runtime permissions exist only above LOLLIPOP_MR1, that is API 23 and up.
        // showedPermission limits the request to once per instance, and every other resume goes
        // straight to the version check, unless a denied permission closed the screen.
        if (!showedPermission && !hasAllPermissions() && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION);
            showedPermission = true;
        } else if (!isFinishing()) {
            openMainScreen();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private class GetAndroidVersion extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the background thread and read in onPostExecute; stays null when the request
         * throws.
         */
        String response = null;

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // getAndroidVersion takes no parameters, so an empty array is sent.
                JSONArray listOfParams = new JSONArray();
                response = new SendRequest().uploadToServer("getAndroidVersion", listOfParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null reply, left by a failed request, still opens Home; the finish at the end then
            // closes the splash.
            if (response == null) {
                Intent intent = new Intent(AdminSplash.this, Home.class);
                startActivity(intent);
            } else {
                // A valid reply is a short version number, so anything that contains "html" or is
                // longer than 10 characters, such as an error page, is reported as server down.
                if (response.contains("html") || response.length() > 10) {
                    System.out.println(response);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.serverDown), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        System.out.println(response);
                        // Both sides are compared as decimals. Installed "1.5" against reply "1.6"
                        // gives 1.5 < 1.6 and shows the update dialog, while "1.6" against "1.6"
                        // opens Home. A versionName or reply that is not a number throws and falls
                        // through to the server-down toast.
                        double currentVersionCode = Double.parseDouble(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                        double DBVersionCode = Double.parseDouble(response);
                        System.err.println(currentVersionCode + " CURRENT    DB " + DBVersionCode);

                        if (currentVersionCode >= DBVersionCode) {
                            Intent intent = new Intent(AdminSplash.this, Home.class);
                            startActivity(intent);
                            finish();
                            return;
                        } else {
                            // Returns without finishing, so the activity stays behind the update
                            // dialog until one of its buttons finishes it.
                            updateApplication();
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.serverDown), Toast.LENGTH_SHORT).show();

                }
            }
            finish();
        }
    }
}
