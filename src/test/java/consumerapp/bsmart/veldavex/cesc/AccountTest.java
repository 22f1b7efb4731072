package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.FindUs;
import activities.jvnnl.Home;
import activities.jvnnl.Login;
import activities.jvnnl.RecoverPassword;
import activities.jvnnl.Registration;

/**
 * Jobs 14 to 17 (register, login, recover password, dashboard) and the dashboard's find-us and
 * exit entries (jobs 6 and 8).
 */
public class AccountTest extends AppTestBase {

    private static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view that goes through AmrMethods.doubleClick, a while after the last tap. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }

    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work run for a while and checks that no screen was started. */
    private static void assertNothingStarted(Activity activity) {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertStarts(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Logs in on the Login screen, remembering the login when asked, and returns the dashboard. */
    private static ActivityHome logIn(Login login, String user, String password, boolean remember) {
        setText(login, R.id.editTextusername, user);
        setText(login, R.id.editTextpassword, password);
        ((CheckBox) login.findViewById(R.id.checkBox1)).setChecked(remember);
        login.findViewById(R.id.btnlogin).performClick();
        Intent next = waitForStarted(login);
        assertStarts(ActivityHome.class, next);
        return Robolectric.buildActivity(ActivityHome.class, next).setup().get();
    }

    /** The login's dashboard, once its bill has loaded. */
    private static ActivityHome dashboard(String user, String password) {
        ActivityHome home = login(user, password);
        waitUntil(() -> text(home, R.id.txtAmount).length() > 0);
        return home;
    }

    private static Registration registration(String phone, String account) {
        return fill(Robolectric.buildActivity(Registration.class).setup().get(), phone, account);
    }

    /** Fills the registration form with a valid name, email and password. */
    private static Registration fill(Registration registration, String phone, String account) {
        setText(registration, R.id.reg_fullname, "Anil Shetty");
        setText(registration, R.id.reg_email, "anil@example.com");
        setText(registration, R.id.reg_phone, phone);
        setText(registration, R.id.reg_accountID, account);
        setText(registration, R.id.reg_password, "anil4321");
        setText(registration, R.id.reg_conformpassword, "anil4321");
        return registration;
    }

    /** Waits for the OTP dialog. */
    private static Dialog otpDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txtOtp) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void submitOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.txtOtp)).setText(otp);
        dialog.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void registerTextsOtpAndCreatesTheLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tap(login.findViewById(R.id.link_to_register));
        Intent next = waitForStarted(login);
        assertStarts(Registration.class, next);
        Registration registration = fill(Robolectric.buildActivity(Registration.class, next).setup().get(), "9000000006", "1510110006");
        tap(registration.findViewById(R.id.btnRegister));

        waitUntil(() -> server.sms().size() == 1);
        String[] sms = server.sms().get(0);
        assertEquals("9000000006", sms[0]);
        submitOtp(otpDialog(), sms[1].replaceAll("\\D", ""));
        assertEquals(string(R.string.registrationCompleted), waitForDialogMessage());
        clickOk();
        assertStarts(Login.class, waitForStarted(registration));

        ActivityHome home = dashboard("9000000006", "anil4321");
        assertEquals("Anil Shetty", Login.consumername);
        assertEquals("1510110006", text(home, R.id.txtAccNo));
    }

    @Test
    public void registrationFormRefusesEachMistakeItChecks() {
        Object[][] mistakes = {
                {R.id.reg_fullname, "", R.string.pleaseEnterYourName},
                {R.id.reg_email, "", R.string.pleaseEnterYourEmail},
                {R.id.reg_phone, "", R.string.pleaseEnterYourPhoneNumber},
                {R.id.reg_email, "anil@example", R.string.pleaseEnterValidEmail},
                {R.id.reg_phone, "900000", R.string.pleaseEnterValidPhoneNumber},
                {R.id.reg_accountID, "", R.string.pleaseEnterAccountNo},
                {R.id.reg_accountID, "1510-110006", R.string.pleaseEnterValidAcc},
                {R.id.reg_password, "", R.string.pleaseEnterYourPassword},
                {R.id.reg_password, "abc", R.string.passwordStrengthLow},
                {R.id.reg_conformpassword, "", R.string.pleaseConfirmPassowrd},
                {R.id.reg_conformpassword, "anil1234", R.string.passwordAndConfirmPasswordMustBeSame},
        };
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        for (Object[] mistake : mistakes) {
            fill(registration, "9000000006", "1510110006");
            setText(registration, (Integer) mistake[0], (String) mistake[1]);
            tap(registration.findViewById(R.id.btnRegister));
            assertEquals(string((Integer) mistake[2]), waitForDialogMessage());
        }
        assertTrue(server.sms().isEmpty());
    }

    @Test
    public void registrationRefusesUnknownAccountTakenNumberAndWrongOtp() {
        tap(registration("9000000006", "1599999999").findViewById(R.id.btnRegister));
        assertEquals(string(R.string.connectionProblemTryAgain), waitForDialogMessage());

        tap(registration("9000000001", "1510110006").findViewById(R.id.btnRegister));
        assertEquals(string(R.string.userNameAlreadyExists), waitForDialogMessage());

        Registration registration = registration("9000000006", "1510110006");
        tap(registration.findViewById(R.id.btnRegister));
        Dialog otp = otpDialog();
        submitOtp(otp, "");
        assertEquals(string(R.string.enterOtpNumber), waitForDialogMessage());
        submitOtp(otp, "1");
        assertEquals(string(R.string.incorrectOtpNumber), waitForDialogMessage());
        assertNothingStarted(registration);
        assertEquals(1, server.sms().size());
    }

    @Test
    public void loginRemembersWhenAskedAndLogsInAgainByItself() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Home start = Robolectric.buildActivity(Home.class).setup().get();
        start.findViewById(R.id.btnlogin).performClick();
        Intent next = waitForStarted(start);
        assertStarts(Login.class, next);
        ActivityHome home = logIn(Robolectric.buildActivity(Login.class, next).setup().get(), "9000000001", "pass1234", false);
        assertEquals("Ravi Kumar", Login.consumername);

        // Logging out of a login not remembered leaves the next remembered one (issue 12).
        waitUntil(() -> text(home, R.id.txtAmount).length() > 0);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        waitForDialogMessage();
        clickOk();
        Login again = Robolectric.buildActivity(Login.class, waitForStarted(home)).setup().get();
        assertEquals("", text(again, R.id.editTextusername));
        assertNothingStarted(again);
        logIn(again, "9000000001", "pass1234", true);

        Login later = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("9000000001", text(later, R.id.editTextusername));
        assertStarts(ActivityHome.class, waitForStarted(later));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongCredentials() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals(string(R.string.enterUserName), waitForDialogMessage());
        setText(login, R.id.editTextusername, "9000000001");
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals(string(R.string.enterPassord), waitForDialogMessage());
        setText(login, R.id.editTextpassword, "pass9999");
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals(string(R.string.invalidUserName), waitForDialogMessage());
        assertNothingStarted(login);
    }

    @Test
    public void forgotPasswordTextsThePassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.txtForgotPassword).performClick();
        Intent next = waitForStarted(login);
        assertStarts(RecoverPassword.class, next);
        RecoverPassword recover = Robolectric.buildActivity(RecoverPassword.class, next).setup().get();
        setText(recover, R.id.edRecoverMobile, "9000000001");
        recover.findViewById(R.id.btnRecoverPassword).performClick();
        assertEquals(string(R.string.passwordSentToMobile), waitForDialogMessage());
        List<String[]> sms = server.sms();
        assertEquals(1, sms.size());
        assertEquals("9000000001", sms.get(0)[0]);
        assertTrue(sms.get(0)[1].contains("pass1234"));
        clickOk();
        assertTrue(recover.isFinishing());
    }

    @Test
    public void recoverPasswordRefusesMissingShortAndUnregisteredNumbers() {
        RecoverPassword recover = Robolectric.buildActivity(RecoverPassword.class).setup().get();
        recover.findViewById(R.id.btnRecoverPassword).performClick();
        assertEquals(string(R.string.pleaseEnterYourPhoneNumber), waitForDialogMessage());
        setText(recover, R.id.edRecoverMobile, "900000");
        recover.findViewById(R.id.btnRecoverPassword).performClick();
        assertEquals(string(R.string.pleaseEnterValidPhoneNumber), waitForDialogMessage());
        setText(recover, R.id.edRecoverMobile, "9000000099");
        recover.findViewById(R.id.btnRecoverPassword).performClick();
        assertEquals(string(R.string.mobileNumberNotRegistered), waitForDialogMessage());
        assertTrue(server.sms().isEmpty());
        assertFalse(recover.isFinishing());
    }

    @Test
    public void dashboardShowsTheLatestBill() {
        ActivityHome home = dashboard("9000000001", "pass1234");
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDate read = LocalDate.now().withDayOfMonth(1);
        assertEquals("\u20b9 1,122.00", text(home, R.id.txtAmount));
        assertEquals("7101007", text(home, R.id.dispbillMnth));
        assertEquals(read.format(dmy), text(home, R.id.txtIssudate));
        assertEquals(read.plusDays(14).format(dmy), text(home, R.id.dispDueDate));
        assertEquals("1510110001", text(home, R.id.txtAccNo));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearDashboard).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linearOops).getVisibility());
    }

    @Test
    public void dashboardShowsOopsWhenTheAccountHasNoBill() {
        ActivityHome home = login("9000000002", "pass5678");
        assertEquals(string(R.string.noBillDetailsFound), waitForDialogMessage());
        clickOk();
        assertEquals(View.GONE, home.findViewById(R.id.linearDashboard).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearOops).getVisibility());
    }

    @Test
    public void logoutForgetsTheRememberedLogin() {
        ActivityHome home = logIn(Robolectric.buildActivity(Login.class).setup().get(), "9000000001", "pass1234", true);
        waitUntil(() -> text(home, R.id.txtAmount).length() > 0);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals(string(R.string.doYouWantToLogout), waitForDialogMessage());
        clickOk();
        assertTrue(home.isFinishing());
        Intent next = waitForStarted(home);
        assertStarts(Login.class, next);

        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        assertEquals("", text(login, R.id.editTextusername));
        assertNothingStarted(login);
        Login later = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("", text(later, R.id.editTextusername));
        assertNothingStarted(later);
    }

    @Test
    public void dashboardFindUsOpensFindUs() {
        ActivityHome home = dashboard("9000000001", "pass1234");
        home.findViewById(R.id.linearFindUs).performClick();
        Intent next = waitForStarted(home);
        assertStarts(FindUs.class, next);
        assertNotNull(Robolectric.buildActivity(FindUs.class, next).setup().get());
    }

    @Test
    public void backOnDashboardAsksThenLeaves() {
        ActivityHome home = dashboard("9000000001", "pass1234");
        home.onBackPressed();
        assertEquals(string(R.string.doYouWantToExit), waitForDialogMessage());
        clickOk();
        assertTrue(home.isFinishing());
        Intent next = waitForStarted(home);
        assertStarts(Home.class, next);
        assertEquals("exit", next.getStringExtra("exit"));

        Home start = Robolectric.buildActivity(Home.class, next).setup().get();
        Intent leave = waitForStarted(start);
        assertEquals(Intent.ACTION_MAIN, leave.getAction());
        assertTrue(leave.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(start.isFinishing());
    }
}
