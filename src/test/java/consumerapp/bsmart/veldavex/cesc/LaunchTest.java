/*
 * Checks where the AdminSplash launch screen leads. It goes to Home when the server is unreachable
 * or reports the same app version, and shows an update dialog when the server reports a higher
 * one. It also checks what a first launch does with each permission answer. launch grants the
 * storage permissions up front so the splash has nothing to ask, then idles the main looper for
 * its delayed work; answerPermissions instead answers the request by hand and cycles pause and
 * resume.
 */
package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import activities.jvnnl.AdminSplash;
import activities.jvnnl.Home;

public class LaunchTest extends AppTestBase {

    private AdminSplash launch() {
        // Granting before the build means the splash has no permission to request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AdminSplash splash = Robolectric.buildActivity(AdminSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void withoutServerGoesHome() {
        // The version check fails, yet the splash still moves on to Home.
        server.stop();
        Intent next = waitForStarted(launch());
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sameVersionGoesHome() {
        Intent next = waitForStarted(launch());
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }

    /** A first launch whose permission request gets the given answer, after which it resumes. */
    private static AdminSplash answerPermissions(int answer) {
        ActivityController<AdminSplash> controller = Robolectric.buildActivity(AdminSplash.class).setup();
        AdminSplash splash = controller.get();
        // The permissions the splash asked for are read back, so exactly that set is granted and
        // answered.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Takes the permission request's own start off the queue, so later checks see only the
        // screens the splash opens.
        shadowOf(splash).getNextStartedActivity(); // the permission request
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app()).grantPermissions(asked);
        }
        // The result array {answer, answer} assumes two permissions were asked and gives each of
        // them the same answer.
        splash.onRequestPermissionsResult(185, asked, new int[] {answer, answer});
        // Pausing and resuming mimics the permission dialog closing, so a resume path that also
        // opens Home would show up as a second start.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** Issue 12: permissions allowed on a first launch open Home once, not twice. */
    @Test
    public void allowedPermissionsOpenHomeOnce() {
        AdminSplash splash = answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(Home.class.getName(), waitForStarted(splash).getComponent().getClassName());
        waitForBackgroundTasks();
        // Once background work settles, no second Home intent is queued.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Issue 16: denied permissions close the splash without opening Home. */
    @Test
    public void deniedPermissionsCloseWithoutHome() {
        AdminSplash splash = answerPermissions(PackageManager.PERMISSION_DENIED);
        waitForBackgroundTasks();
        // On a denial the splash is finishing and has opened nothing.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void higherVersionAsksToUpdate() {
        // A server version above the app's makes the splash show the update dialog instead of
        // moving on.
        server.setAppVersion("2.0");
        AdminSplash splash = launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.btnUpdate));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
