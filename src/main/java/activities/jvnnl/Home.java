/*
 * Start screen shown before login. It wires buttons that open the login, tips, find-us, help, info
 * and several quick-payment screens, plus two external social pages, and a toggle that switches
 * the app locale between English and Kannada and restarts the screen. Each onStart restarts a
 * blinking text and schedules PaymentSyncService to run repeatedly through AlarmManager. Back
 * opens an exit dialog that relaunches Home with an "exit" extra, which onCreate turns into a jump
 * to the device home screen. UpdateSyncPaymentsData uploads stored RNSP payment records and marks
 * them synced on success.
 */
package activities.jvnnl;

import activities.old.jvnnl.Tips;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;

import com.utils.AmrMethods;
import com.utils.PaymentDataBaseHandler;
import com.utils.PaymentSyncService;
import com.utils.SendRequest;

import consumerapp.bsmart.veldavex.cesc.Help;
import consumerapp.bsmart.veldavex.cesc.QuickBillPayment;
import consumerapp.bsmart.veldavex.cesc.QuickBillRNSPPayment;
import consumerapp.bsmart.veldavex.cesc.R;
import consumerapp.bsmart.veldavex.cesc.RapDrpBillPayment;

import java.util.Calendar;

import org.json.JSONArray;

public class Home extends Activity {

	Button loginButton, facebookButton, twitterButton, findUsButton, infoButton,
			helpButton, quickPayButton, raPayButton, quickRnspButton;
	TextView tipsText, blinkText;
	ToggleButton languageToggle;
	ImageView animationView;
	/**
	 * Sent as the RNSPID extra to the prepaid quick-payment screen.
	 */
	String RNSPID = "PrepaidMeter";
	/**
	 * Repeat interval for the payment sync alarm: 1800 * 1000 ms, which is 30 minutes.
	 */
	private static final long SERVICE_DELAY = 1800*1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent in = getIntent();
		String data = in.getStringExtra("exit");
		// The extra is set by exitApp; starting the launcher home screen and finishing this
		// activity sends the user out of the app.
		if (data != null) {
			if (data.equals("exit")) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
				finish();
			}
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);

		loginButton = (Button) findViewById(R.id.btnlogin);
		facebookButton = (Button) findViewById(R.id.imgFaceBook);
		twitterButton = (Button) findViewById(R.id.imgTwitter);
		infoButton = (Button) findViewById(R.id.imgInfo);
		findUsButton = (Button) findViewById(R.id.imgFindUS);
		tipsText = (TextView) findViewById(R.id.txtConservationTips);
		languageToggle = (ToggleButton) findViewById(R.id.toggleLanguage);
		animationView = (ImageView) findViewById(R.id.imgeViewAnimation);
		helpButton = (Button) findViewById(R.id.imgHelp);
		blinkText  = (TextView)findViewById(R.id.blink);
		quickPayButton = (Button) findViewById(R.id.quickPay);
		raPayButton = (Button) findViewById(R.id.raPay);
		quickRnspButton = (Button) findViewById(R.id.quickRNSP);

		frameAnimation();

		languageToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked means English and unchecked means Kannada. The choice is saved under
				// "language", and the screen restarts with its own intent so the layouts reload in
				// the new locale.
				if (languageToggle.isChecked()) {
					AmrMethods.setLocale("en", Home.this);
					AmrMethods.setDefaults("language", "en", Home.this);
					Toast.makeText(getApplicationContext(), "Language Changed To English",
							Toast.LENGTH_SHORT).show();
				} else {
					AmrMethods.setLocale("ka", Home.this);
					AmrMethods.setDefaults("language", "ka", Home.this);
					Toast.makeText(getApplicationContext(), "Language Changed To Kannada",
							Toast.LENGTH_SHORT).show();
				}
				finish();
				Intent refresh = getIntent();
				startActivity(refresh);
			}
		});

		tipsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, Tips.class);
				startActivity(intent);
			}
		});

		animationView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, Tips.class);
				startActivity(intent);
			}
		});

		findUsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, FindUs.class);
				startActivity(intent);
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, Help.class);
				startActivity(intent);
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Home.this, Info.class);
				startActivity(intent);
			}
		});

		quickPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Home.this, QuickBillPayment.class);
				startActivity(intent);

			}
		});

		raPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Home.this, RapDrpBillPayment.class);
				startActivity(intent);

			}
		});

		quickRnspButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the base context rather than the activity; the extra tells the target
				// screen which payment type to handle.
				Intent intent = new Intent(getBaseContext(), QuickBillRNSPPayment.class);
				intent.putExtra("RNSPID", RNSPID);
				startActivity(intent);

			}
		});

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// On API 23 and above, this call raises the runtime prompt when write-storage
					// access has not yet been granted.
					if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						isStoragePermissionGranted();

					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)

					{
						// Login opens only once access is granted, and Home finishes so that back
						// from Login does not return here. Below API 23, access is granted at
						// install, so Login opens directly.
						if (isStoragePermissionGranted()) {
							startActivity(new Intent(Home.this, Login.class));
							finish();

						} else {
							Toast.makeText(Home.this," Enable Storage Permission To Continue ",Toast.LENGTH_SHORT).show();
						}

					} else {

						startActivity(new Intent(Home.this, Login.class));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
				facebookIntent
						.setData(Uri
								.parse("https://www.facebook.com/ExampleUtility"));
				startActivity(facebookIntent);
			}
		});

		twitterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
				twitterIntent.setData(Uri
						.parse("https://twitter.com/exampleutility"));
				startActivity(twitterIntent);
			}
		});
	}

	/**
	 * Returns whether write-storage permission is held. Below API 23 it always returns true.
	 * Otherwise, when the permission is not held, it requests it with request code 1 and returns
	 * false at once, without waiting for the user's answer.
	 */
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v("ContentValues", "Permission is granted");
				return true;
			} else {

				Log.v("ContentValues", "Permission is revoked");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		}
		else {
			Log.v("ContentValues", "Permission is granted");
			return true;
		}
	}

	/**
	 * Yes finishes this screen, resets ActivityHome.sessionStarted to 0 and relaunches Home with
	 * FLAG_ACTIVITY_CLEAR_TOP and the exit extra, which onCreate handles. Cancel only closes the
	 * dialog.
	 */
	private void exitApp() {
		AlertDialog.Builder adb = new AlertDialog.Builder(Home.this)
				.setTitle(getResources().getString(R.string.exit))
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel)
				.setMessage(getResources().getString(R.string.doYouWantToExit));
		adb.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent startMain = new Intent(getApplicationContext(),
								Home.class);
						startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startMain.putExtra("exit", "exit");
						Home.this.finish();
						ActivityHome.sessionStarted = 0;
						startActivity(startMain);
					}
				});
		adb.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		adb.create().show();
	}

	@Override
	public void onBackPressed() {
		exitApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the toggle in step with the saved language; with no saved value, the toggle keeps
		// its layout state.
		if (AmrMethods.getDefaults("language", this) != null) {

			if (AmrMethods.getDefaults("language", this).equals("ka")) {
				languageToggle.setChecked(false);
			} else {
				languageToggle.setChecked(true);
			}
		}
	}

	/**
	 * Loops seven drawables in order, holding each for 2921 ms (AnimationDrawable frame durations
	 * are in milliseconds), and starts the animation on the tips image.
	 */
	private void frameAnimation() {
		AnimationDrawable frameAnimation = new AnimationDrawable();

		frameAnimation.addFrame(AmrMethods.getExactDrawable(this, R.drawable.j), 2921);
		frameAnimation.addFrame(AmrMethods.getExactDrawable(this, R.drawable.four), 2921);
		frameAnimation.addFrame(AmrMethods.getExactDrawable(this, R.drawable.l), 2921);
		frameAnimation.addFrame(AmrMethods.getExactDrawable(this, R.drawable.one), 2921);
		frameAnimation.addFrame(AmrMethods.getExactDrawable(this, R.drawable.two), 2921);
		frameAnimation.addFrame(AmrMethods.getExactDrawable(this, R.drawable.three), 2921);
		frameAnimation.addFrame(AmrMethods.getExactDrawable(this, R.drawable.c), 2921);
		frameAnimation.setOneShot(false);
		animationView.setImageDrawable(frameAnimation);

		frameAnimation.start();

	}


	/**
	 * Reads the stored RNSP payment records into a JSON array, closes the database before the
	 * network call, and posts the records to the server. onPostExecute runs on the main thread
	 * and, only when the reply contains SUCCESS, passes the whole reply to the handler that
	 * updates sync status; a count above 0 means rows were updated.
	 */
	private class UpdateSyncPaymentsData extends AsyncTask<Void, Void, Void> {

		String response = null;

		@Override
		protected Void doInBackground(Void... params) {

			try {

				try {

					PaymentDataBaseHandler paymentDataBaseHandler = new PaymentDataBaseHandler(Home.this);
					paymentDataBaseHandler.openToRead();
					JSONArray ja1 = paymentDataBaseHandler.uploadPaymentsDataRNSP(Home.this);
					paymentDataBaseHandler.close();

					System.out.println("JA1 PAYMENT RNSP DATA : "+ja1);

					System.out.println("Please Wait Syncing PAYMENTS Data");
					SendRequest sendRequest = new SendRequest();
					response = sendRequest.uploadToServer("insertPaymentsDataMobileRNSP", ja1);
					System.out.println("++++++++++++++++>>>>>>>>>>>>>++++++++++++++++++"+response);

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// A null response means the read or the upload failed, and nothing is marked
				// synced.
				if (response != null) {
					if (response.contains("SUCCESS")) {

						PaymentDataBaseHandler paymentDataBaseHandler = new PaymentDataBaseHandler(Home.this);
						paymentDataBaseHandler.openToWrite();
						int i = paymentDataBaseHandler.ChangesgpastatusRNSP(response);
						paymentDataBaseHandler.close();

						if (i > 0) {
							System.out.println("Successfully Updated RNSP Syncstatus!!!");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every onStart, together with rescheduling the sync alarm below.
		Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.blinking_animation);

		blinkText.startAnimation(loadAnimation);
		callSericePayments();
	}

	/**
	 * Schedules PaymentSyncService through a PendingIntent with request code 0. The first run is 5
	 * seconds from now, and it then repeats every SERVICE_DELAY; RTC_WAKEUP wakes the device when
	 * it fires. Scheduling again with an equal PendingIntent replaces the earlier alarm, so
	 * repeated onStart calls keep only one alarm.
	 */
	private void callSericePayments() {
		Intent alarmIntent;
		System.out.println(" Coming ");
		alarmIntent = new Intent(Home.this, PaymentSyncService.class);
		PendingIntent pintent = PendingIntent.getService(Home.this, 0,
				alarmIntent, 0);

		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, 5);

		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				SERVICE_DELAY, pintent);

	}

}
