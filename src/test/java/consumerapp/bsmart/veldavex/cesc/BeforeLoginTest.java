/*
 * Drives the screens reachable from Home without logging in. For each tap it checks which screen
 * or outside intent starts and what the opened screen shows. Taps go through tap, which consumes
 * the recorded start, and open, which checks the target class before building the screen. This
 * lets each test follow one screen into the next. The dialler and back-button tests also set up
 * the package manager and dialogs that decide whether anything starts.
 */
package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import activities.jvnnl.FindUs;
import activities.jvnnl.Home;
import activities.jvnnl.Info;
import activities.old.jvnnl.Tips;

/** The screens before login that Home opens: language, tips, info, help, find us, social links, exit. */
public class BeforeLoginTest extends AppTestBase {

    private static Home home() {
        // Built from an explicit intent without extras; the exit path differs only by the exit
        // extra.
        return Robolectric.buildActivity(Home.class, new Intent(app(), Home.class)).setup().get();
    }

    /** Taps the view with the id and returns the intent of the screen it starts. */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each start is taken off the recorded queue, so a later tap sees only its own.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Checks the intent names the screen, and builds that screen from it. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A wrong target fails before the screen is built, so any later failure points at the
        // screen itself.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void languageToggleReloadsHomeInKannadaAndBack() {
        Home home = home();
        assertEquals("Login", text(home, R.id.btnlogin));

        // The toggle does not switch language in place. It finishes this Home and starts a new
        // one, which then shows the other language.
        Intent reload = tap(home, R.id.toggleLanguage);
        assertTrue(home.isFinishing());
        Home kannada = open(Home.class, reload);
        assertEquals("ಲಾಗಿನ್", text(kannada, R.id.btnlogin));
        // Unchecked means Kannada and checked means English, so after each reload the toggle state
        // follows the language.
        assertFalse(((ToggleButton) kannada.findViewById(R.id.toggleLanguage)).isChecked());

        Home english = open(Home.class, tap(kannada, R.id.toggleLanguage));
        assertEquals("Login", text(english, R.id.btnlogin));
        assertTrue(((ToggleButton) english.findViewById(R.id.toggleLanguage)).isChecked());
    }

    @Test
    public void slideshowAndTipsTextOpenTipsWhoseSectionsExpandAndCollapse() {
        Home home = home();
        // The slideshow and the tips text both open Tips.
        open(Tips.class, tap(home, R.id.imgeViewAnimation));
        Tips tips = open(Tips.class, tap(home, R.id.txtConservationTips));
        assertEquals(string(R.string.tipsToSaveEnergy), tips.getTitle().toString());

        int[][] sections = {
                {R.id.btnTipsHome, R.id.txtTipsHome},
                {R.id.btnTipsBusiness, R.id.txtTipsBusiness},
                {R.id.btnTippsFrames, R.id.txtTippsFrames}};
        for (int[] section : sections) {
            assertEquals(View.GONE, visibility(tips, section[1]));
            // Each button toggles its own section: a first tap shows it and a second hides it
            // again.
            tips.findViewById(section[0]).performClick();
            assertEquals(View.VISIBLE, visibility(tips, section[1]));
            tips.findViewById(section[0]).performClick();
            assertEquals(View.GONE, visibility(tips, section[1]));
        }
    }

    @Test
    public void infoSectionsExpandAndBillingNumberOpensTheDialler() {
        Info info = open(Info.class, tap(home(), R.id.imgInfo));
        int[][] sections = {
                {R.id.txtInfo, R.id.txtInfoMain},
                {R.id.txtOffcials, R.id.txtOffcialsMain},
                {R.id.txtTermsPrivacy, R.id.linearTermsPrivacyMain}};
        for (int[] section : sections) {
            assertEquals(View.GONE, visibility(info, section[1]));
            info.findViewById(section[0]).performClick();
            assertEquals(View.VISIBLE, visibility(info, section[1]));
        }

        // With no dialler on the phone the tap starts nothing.
        info.findViewById(R.id.billngcontact).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());

        ComponentName dialler = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        // The dialler must accept ACTION_DIAL in the default category with the tel scheme, since
        // an implicit start only matches such filters. Once it is registered, the same tap does
        // start a screen.
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(dialler);
        pm.addIntentFilterForActivity(dialler, filter);

        Intent dial = tap(info, R.id.billngcontact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The number is trimmed before comparing, so spaces around it in the URI do not matter.
        assertEquals(string(R.string.lblBillingContactNo), dial.getData().getSchemeSpecificPart().trim());
    }

    @Test
    public void helpButtonOpensHelp() {
        // The title and body both come from string resources.
        Help help = open(Help.class, tap(home(), R.id.imgHelp));
        assertEquals(string(R.string.helpTitle), help.getTitle().toString());
        assertEquals(string(R.string.helpText), text(help, R.id.txtHelp));
    }

    @Test
    public void findUsButtonOpensFindUs() {
        FindUs findUs = open(FindUs.class, tap(home(), R.id.imgFindUS));
        assertEquals(string(R.string.findUsTitle), findUs.getTitle().toString());
        assertEquals(string(R.string.findUsText), text(findUs, R.id.txtFindUs));
    }

    @Test
    public void facebookAndTwitterOpenThePagesInABrowser() {
        Home home = home();
        // Each link is a view intent carrying the page address. The test checks only the intent,
        // not that a browser opens it.
        Intent facebook = tap(home, R.id.imgFaceBook);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/ExampleUtility", facebook.getDataString());
        Intent twitter = tap(home, R.id.imgTwitter);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/exampleutility", twitter.getDataString());
    }

    @Test
    public void backAsksThenLeavesTheApp() {
        Home home = home();
        home.onBackPressed();
        // The dialog is kept before answering so the same one can be checked after the no button.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.doYouWantToExit), waitForDialogMessage());
        // No closes the dialog and leaves Home running with nothing started.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        // Yes finishes Home and restarts it with the exit extra and FLAG_ACTIVITY_CLEAR_TOP, which
        // clears any screens above it in the task.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals("exit", restart.getStringExtra("exit"));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The restarted Home sees the extra, finishes at once and sends the user to the launcher
        // through an ACTION_MAIN intent in the home category.
        Home exiting = open(Home.class, restart);
        assertTrue(exiting.isFinishing());
        Intent launcher = shadowOf(exiting).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }
}
