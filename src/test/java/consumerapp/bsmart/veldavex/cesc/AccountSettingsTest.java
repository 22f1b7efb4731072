package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.Changepassword;
import activities.jvnnl.ComplaintInDetail;
import activities.jvnnl.Login;
import activities.jvnnl.Settings;
import activities.old.jvnnl.AddRemoveAccount;
import activities.old.jvnnl.Complaints;
import activities.old.jvnnl.MyInfo;
import com.utils.AmrMethods;

/**
 * Complaints, profile, change password, manage accounts and settings, each reached from the
 * dashboard of the seeded login 9000000001.
 */
public class AccountSettingsTest extends AppTestBase {

    @After
    public void resetAccountSwitch() {
        AddRemoveAccount.changedAccount = 0;
    }

    /** Taps the view (past the double-tap guard), checks the screen it starts and opens it. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        from.findViewById(viewId).performClick();
        Intent next = waitForStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for an alert, presses its positive button (its handler runs) and returns its message. */
    private static String confirm() {
        String message = waitForDialogMessage();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Taps the view and answers the alert it brings up. */
    private static String tapForMessage(View view) {
        view.performClick();
        return confirm();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list holds count rows, and returns its adapter. */
    private static Adapter waitForRows(Activity screen, int listId, int count) {
        ListView list = (ListView) screen.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    /** One row's button of the manage-accounts list. */
    private static View rowButton(AddRemoveAccount screen, int position, int buttonId) {
        ListView list = (ListView) screen.findViewById(R.id.listAccounts);
        return list.getAdapter().getView(position, null, list).findViewById(buttonId);
    }

    private static AddRemoveAccount openManageAccounts() {
        MyInfo info = open(login("9000000001", "pass1234"), R.id.linearProfile, MyInfo.class);
        return open(info, R.id.btnAddRemoveAccount, AddRemoveAccount.class);
    }

    /** Opens the add dialog, enters the account id and asks for it to be verified. */
    private static void addAccount(AddRemoveAccount screen, String accountId) {
        screen.findViewById(R.id.imgAddAccount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editAccountID)).setText(accountId);
        dialog.findViewById(R.id.btnaccass).performClick();
    }

    @Test
    public void complaintIsRegisteredAndListed() {
        ActivityHome home = login("9000000001", "pass1234");
        Complaints complaints = open(home, R.id.linearComplaints, Complaints.class);
        Spinner category = (Spinner) complaints.findViewById(R.id.spinnerIssue);
        Spinner subCategory = (Spinner) complaints.findViewById(R.id.spinnerSubIssue);
        Spinner division = (Spinner) complaints.findViewById(R.id.division);
        Spinner subDivision = (Spinner) complaints.findViewById(R.id.subdivision);
        waitUntil(() -> subDivision.getAdapter() != null && subDivision.getAdapter().getCount() == 3);
        assertEquals(3, category.getAdapter().getCount());
        assertEquals(2, division.getAdapter().getCount());

        select(category, 1);
        assertEquals("Wrong bill", subCategory.getSelectedItem());
        select(subCategory, 1);
        select(division, 1);
        assertEquals("Hunsur", subDivision.getSelectedItem());
        type(complaints, R.id.txtComplaint, "Meter reading wrong");
        type(complaints, R.id.nearestlandmark, "Temple road");
        assertEquals("Ticket Created Successfully And Docket Number : 1002",
                tapForMessage(complaints.findViewById(R.id.btnSend)));
        assertTrue(complaints.isFinishing());

        complaints = open(home, R.id.linearComplaints, Complaints.class);
        ComplaintInDetail detail = open(complaints, R.id.btnViewActivity, ComplaintInDetail.class);
        Adapter tickets = waitForRows(detail, R.id.listComplaints, 2);
        Map<?, ?> newest = (Map<?, ?>) tickets.getItem(0);
        assertEquals("1002", newest.get("txtDocketNumber"));
        assertEquals("Meter reading wrong", newest.get("txtDocketSummary"));
        assertEquals("Temple road", newest.get("txtDocketLandmark"));
        assertEquals("1001", ((Map<?, ?>) tickets.getItem(1)).get("txtDocketNumber"));

        // The lists are cached: without the server the next visit still fills the spinners.
        server.stop();
        complaints = open(home, R.id.linearComplaints, Complaints.class);
        assertEquals(3, ((Spinner) complaints.findViewById(R.id.spinnerIssue)).getCount());
        assertEquals(2, ((Spinner) complaints.findViewById(R.id.division)).getCount());
    }

    /** Issue 18: refreshed category and division lists pair each name with its new id. */
    @Test
    public void complaintListsRefreshedMapToTheirNewIds() {
        // Lists cached from an earlier visit, since changed at the server.
        AmrMethods.setDefaults("category", "[{\"categoryId\":\"9\",\"categoryName\":\"Street light\"}]", app());
        AmrMethods.setDefaults("division", "[{\"divisionName\":\"Old division\",\"divisionSiteCode\":\"59\"}]", app());
        Complaints complaints = open(login("9000000001", "pass1234"), R.id.linearComplaints, Complaints.class);
        Spinner category = (Spinner) complaints.findViewById(R.id.spinnerIssue);
        Spinner division = (Spinner) complaints.findViewById(R.id.division);
        complaints.findViewById(R.id.refresh).performClick();
        waitUntil(() -> category.getAdapter().getCount() == 3 && division.getAdapter().getCount() == 2);

        select(category, 1);
        assertEquals("Wrong bill", ((Spinner) complaints.findViewById(R.id.spinnerSubIssue)).getSelectedItem());
        select(division, 1);
        assertEquals("Hunsur", ((Spinner) complaints.findViewById(R.id.subdivision)).getSelectedItem());
    }

    /** Issue 18: complaints without login details open Login. */
    @Test
    public void complaintsWithoutSessionOpenLogin() {
        // A restarted process has no login details.
        Login.consumername = Login.phoneNum = Login.emailId = Login.User_sdo = Login.User_Account_no = null;
        Complaints complaints = Robolectric.buildActivity(Complaints.class).setup().get();
        assertEquals(Login.class.getName(), waitForStarted(complaints).getComponent().getClassName());
    }

    @Test
    public void profileUpdatesEmailAndPhone() {
        MyInfo info = open(login("9000000001", "pass1234"), R.id.linearProfile, MyInfo.class);
        assertEquals("1510110001", text(info, R.id.txtAccountID));
        assertEquals("RR1001", text(info, R.id.txtCosuNo));
        assertEquals("ravi@example.com", text(info, R.id.prfemailid));

        type(info, R.id.prfemailid, "ravi.kumar@example.com");
        type(info, R.id.prfmobileno, "9123456789");
        assertEquals("Successfully Updated", tapForMessage(info.findViewById(R.id.btnprfupdate)));
        assertTrue(info.isFinishing());

        // The server keeps them: the next login brings them back.
        login("9000000001", "pass1234");
        assertEquals("ravi.kumar@example.com", Login.emailId);
        assertEquals("9123456789", Login.phoneNum);
    }

    @Test
    public void profileRefusesBadEmailAndPhone() {
        MyInfo info = open(login("9000000001", "pass1234"), R.id.linearProfile, MyInfo.class);
        View update = info.findViewById(R.id.btnprfupdate);
        type(info, R.id.prfemailid, "ravi@example");
        assertEquals(string(R.string.pleaseEnterValidEmail), tapForMessage(update));
        type(info, R.id.prfemailid, "ravi@example.com");
        type(info, R.id.prfmobileno, "90000");
        assertEquals(string(R.string.pleaseEnterValidPhoneNumber), tapForMessage(update));
    }

    @Test
    public void passwordChangedFromProfileLogsIn() {
        Login first = Robolectric.buildActivity(Login.class).setup().get();
        type(first, R.id.editTextusername, "9000000001");
        type(first, R.id.editTextpassword, "pass1234");
        ((CheckBox) first.findViewById(R.id.checkBox1)).setChecked(true);
        first.findViewById(R.id.btnlogin).performClick();
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, waitForStarted(first)).setup().get();
        MyInfo info = open(home, R.id.linearProfile, MyInfo.class);
        Changepassword change = open(info, R.id.btnChangePassword, Changepassword.class);
        type(change, R.id.edOldPassword, "pass1234");
        type(change, R.id.edNewPassword, "newpass99");
        type(change, R.id.edConfirmPassword, "newpass99");
        assertEquals(string(R.string.passwordChanged), tapForMessage(change.findViewById(R.id.btnChangePassword)));
        assertTrue(change.isFinishing());

        // The remembered login now logs in by itself with the new password (issue 12).
        Login later = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(ActivityHome.class.getName(), waitForStarted(later).getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusals() {
        Settings settings = open(login("9000000001", "pass1234"), R.id.linearSettings, Settings.class);
        Changepassword change = open(settings, R.id.linearChangepassword, Changepassword.class);
        View button = change.findViewById(R.id.btnChangePassword);
        assertEquals(string(R.string.enterPassord), tapForMessage(button));
        type(change, R.id.edOldPassword, "wrong99");
        type(change, R.id.edNewPassword, "abc");
        assertEquals(string(R.string.passwordStrengthLow), tapForMessage(button));
        type(change, R.id.edNewPassword, "newpass99");
        type(change, R.id.edConfirmPassword, "newpass98");
        assertEquals(string(R.string.passwordAndConfirmPasswordMustBeSame), tapForMessage(button));
        type(change, R.id.edConfirmPassword, "newpass99");
        assertEquals(string(R.string.oldPasswordIncorrect), tapForMessage(button));
    }

    @Test
    public void manageAccountsLoadsAddsAndRemoves() {
        AddRemoveAccount accounts = openManageAccounts();
        Adapter rows = waitForRows(accounts, R.id.listAccounts, 2);
        assertEquals("5101-RR1001-1510110001", rows.getItem(0));
        assertEquals("5101-RR1002-1510110002", rows.getItem(1));

        // Load the second account as the current one; the screen opens again.
        rowButton(accounts, 1, R.id.btnload_details).performClick();
        assertEquals(string(R.string.doYouWantToLoadThisAcc), confirm());
        assertEquals("1510110002", Login.accountId);
        assertEquals("RR1002", Login.User_Account_no);
        assertEquals(1, AddRemoveAccount.changedAccount);
        Intent again = waitForStarted(accounts);
        accounts = Robolectric.buildActivity(AddRemoveAccount.class, again).setup().get();
        waitForRows(accounts, R.id.listAccounts, 2);
        assertEquals(string(R.string.currentlyUsingThisAcc),
                tapForMessage(rowButton(accounts, 1, R.id.imgDeleteAccount)));

        addAccount(accounts, "1510110006");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtNameConfirm) != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        assertEquals("Anil Shetty", ((TextView) verify.findViewById(R.id.txtNameConfirm)).getText().toString());
        assertEquals("5101", ((TextView) verify.findViewById(R.id.txtSdoConfirm)).getText().toString());
        verify.findViewById(R.id.btnAdd).performClick();
        assertEquals(string(R.string.accountNumberSuccesfullyAdded), confirm());
        rows = waitForRows(accounts, R.id.listAccounts, 3);
        assertEquals("5101-RR1006-1510110006", rows.getItem(2));

        // Remove the added one: neither the default nor the current account.
        assertEquals(string(R.string.removeAccountNumberAsk),
                tapForMessage(rowButton(accounts, 2, R.id.imgDeleteAccount)));
        assertEquals(string(R.string.accountDeleted), confirm());
        accounts = Robolectric.buildActivity(AddRemoveAccount.class, waitForStarted(accounts)).setup().get();
        rows = waitForRows(accounts, R.id.listAccounts, 2);
        assertEquals("5101-RR1002-1510110002", rows.getItem(1));
    }

    @Test
    public void manageAccountsRefusals() {
        AddRemoveAccount accounts = openManageAccounts();
        waitForRows(accounts, R.id.listAccounts, 2);
        assertEquals(string(R.string.thisIsyourDefaultAcc),
                tapForMessage(rowButton(accounts, 0, R.id.imgDeleteAccount)));
        addAccount(accounts, "");
        assertEquals(string(R.string.enterAccountID), confirm());
        addAccount(accounts, "1510119999");
        assertEquals(string(R.string.invalidAccountNumber), confirm());
        addAccount(accounts, "1510110002");
        assertEquals(string(R.string.thisAccountNumberAlreadyAdded), confirm());
    }

    /** Issue 18: a "notfound" list reply is not kept as the list an added account joins. */
    @Test
    public void manageAccountsAddsNothingWithoutTheList() {
        MyInfo info = open(login("9000000001", "pass1234"), R.id.linearProfile, MyInfo.class);
        // The password was changed elsewhere: the list request answers "notfound".
        Login.password = "oldpass99";
        AddRemoveAccount accounts = open(info, R.id.btnAddRemoveAccount, AddRemoveAccount.class);
        waitForBackgroundTasks();
        assertEquals(string(R.string.serverDown), ShadowToast.getTextOfLatestToast());
        addAccount(accounts, "1510110006");
        assertEquals(string(R.string.serverDown), confirm());
    }

    @Test
    public void settingsEntries() {
        ActivityHome home = login("9000000001", "pass1234");
        Settings settings = open(home, R.id.linearSettings, Settings.class);
        CheckBox notification = (CheckBox) settings.findViewById(R.id.checkNotification);
        assertTrue(notification.isChecked());
        notification.performClick();
        assertEquals("off", AmrMethods.getDefaults("notificationSettings", settings));
        settings = open(home, R.id.linearSettings, Settings.class);
        assertFalse(((CheckBox) settings.findViewById(R.id.checkNotification)).isChecked());

        settings.findViewById(R.id.linearShareMyApp).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));

        open(settings, R.id.linearChangepassword, Changepassword.class);
        AddRemoveAccount accounts = open(settings, R.id.linearManageAccount, AddRemoveAccount.class);
        waitForRows(accounts, R.id.listAccounts, 2);
    }
}
