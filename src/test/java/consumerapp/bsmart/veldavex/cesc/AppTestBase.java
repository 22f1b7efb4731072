/*
 * Gives every UI test a fresh back end, fresh static state, and the waiting and reading helpers
 * the tests share. JUnit runs startServer before each test and stopServer after it. In between,
 * tests build screens with Robolectric, drive them with clicks, and wait for background work with
 * waitUntil, which all the other waits build on. Activities share the dashboard's statics and the
 * tap clock, so these are reset before anything is built.
 */
package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.Login;
import com.utils.AmrMethods;
import backend.BackendServer;

/**
 * Starts the back-end stand-in on a free port for each test and points the app at it; helpers
 * wait for the app's background work and read what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts as a new process of the app would: the dashboard's session statics
        // are cleared.
        ActivityHome.logoutFlag = 0;
        ReflectionHelpers.setStaticField(ActivityHome.class, "sessionStarted", 0);
        ReflectionHelpers.setStaticField(ActivityHome.class, "hideMenuList", 0);
        // and no tap of an earlier test counts against the first tap (the clock starts again).
        ReflectionHelpers.setStaticField(AmrMethods.class, "lastClickTime", -1000L);
        // Port 0 lets the system pick a free port, so tests never clash over a fixed one. The
        // property is set from url() only after the server has started.
        server = BackendServer.start(0);
        System.setProperty("server.url", server.url());
    }

    @After
    public void stopServer() {
        // A task still running would hand its result to the next test's screens.
        waitForBackgroundTasks();
        // The server is stopped only after the wait, so tasks still talking to it finish against a
        // live back end.
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String string(int id) {
        return app().getString(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Runs at most 500 rounds of idling plus a 20 ms sleep, roughly ten seconds plus idling
        // time, before the test fails. The condition is checked after each idle, so results posted
        // by finished tasks are seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives the real threads that run background tasks time to progress;
                // idling the looper alone does not run them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Waits until the background tasks started so far have run and handed on their results. */
    protected static void waitForBackgroundTasks() {
        boolean[] done = {false};
        // The serial executor runs tasks in the order they were queued, so this marker runs only
        // after every task queued before it. It then posts to the main looper, so done turns true
        // only after the results those tasks posted earlier have been handled. Tasks sent to other
        // executors are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> new Handler(Looper.getMainLooper()).post(() -> done[0] = true));
        waitUntil(() -> done[0]);
    }

    /** Waits for the next screen the activity starts, and returns its intent. */
    protected static Intent waitForStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue it reads, so the intent is kept
        // in next[0] at the moment it is seen rather than read a second time.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Logs in through the Login screen with a seeded login and returns the dashboard it opens
     * (the seeded logins are listed at the top of stubs/server/java/backend/BackendServer.java).
     */
    protected static ActivityHome login(String userName, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextusername)).setText(userName);
        ((EditText) login.findViewById(R.id.editTextpassword)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        Intent next = waitForStarted(login);
        // The started intent is passed on so the dashboard sees the extras Login put in it. The
        // intent is not checked to name ActivityHome.
        return Robolectric.buildActivity(ActivityHome.class, next).setup().get();
    }

    /** Waits for an alert dialog (not a progress dialog) and returns its message. */
    protected static String waitForDialogMessage() {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so without this check a showing progress dialog
            // would be taken for the answer.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
