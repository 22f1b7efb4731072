package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AdminSplash splash = Robolectric.buildActivity(AdminSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void withoutServerGoesHome() {
        server.stop();
        Intent next = waitForStarted(launch());
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sameVersionGoesHome() {
        Intent next = waitForStarted(launch());
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }

    /** Issue 12: permissions allowed on a first launch open Home once, not twice. */
    @Test
    public void allowedPermissionsOpenHomeOnce() {
        ActivityController<AdminSplash> controller = Robolectric.buildActivity(AdminSplash.class).setup();
        AdminSplash splash = controller.get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash).getNextStartedActivity(); // the permission request
        shadowOf(app()).grantPermissions(asked);
        splash.onRequestPermissionsResult(185, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Home.class.getName(), waitForStarted(splash).getComponent().getClassName());
        waitForBackgroundTasks();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void higherVersionAsksToUpdate() {
        server.setAppVersion("2.0");
        AdminSplash splash = launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.btnUpdate));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
