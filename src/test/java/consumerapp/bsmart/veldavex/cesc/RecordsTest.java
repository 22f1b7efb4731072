/*
 * Drives the dashboard's record screens end to end under Robolectric. Each test logs in, taps a
 * dashboard entry through open or start, and checks the screen that tap launches against the test
 * server's fixture data. The helpers share the home field, which openDashboard or login sets, so
 * open and start must run after a login. The History export is followed into BackupMain and into
 * the CSV and XLS files it writes under external storage. The SMS tests also cover a destroyed
 * screen and a stopped server, and the Estimation tests pick spinner items and check the unit
 * arithmetic. Dialogs, toasts and started intents are read through Robolectric shadows, so each
 * step idles the main looper or waits before it asserts.
 */
package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.BackupMain;
import activities.jvnnl.History;
import activities.old.jvnnl.ContactUs;
import activities.old.jvnnl.Estimation;
import activities.old.jvnnl.SmsRegistartion;
import com.utils.AmrMethods;

/**
 * The dashboard's record screens: bill and payment history with its export, SMS alerts, the
 * consumption estimate and the contact page (jobs 20, 21, 22 and 27).
 */
public class RecordsTest extends AppTestBase {

    /**
     * The dashboard of the logged-in user. start taps its entries, so this field must be set
     * before open or start is called.
     */
    private ActivityHome home;

    /** Logs in as Ravi Kumar (account 1510110001) and waits for the dashboard's bill. */
    private void openDashboard() {
        // The dashboard counts as ready once the bill amount shows. The expected text goes through
        // the same currencyConverter formatting of 1122, so the check does not depend on the
        // currency pattern.
        home = login("9000000001", "pass1234");
        waitUntil(() -> text(home, R.id.txtAmount).equals(AmrMethods.currencyConverter("1122")));
    }

    /** Taps a dashboard entry (more than a second after the last tap) and opens its screen. */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        return start(entry, screen).get();
    }

    /** As open, but returns the screen's controller, to take it through its lifecycle. */
    private <T extends Activity> ActivityController<T> start(int entry, Class<T> screen) {
        // Moving the main looper clock two seconds past the doubleClick call leaves the gap of
        // more than a second that the javadoc asks for. That way the click below counts even when
        // another screen was opened just before.
        AmrMethods.doubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(entry).performClick();
        // The tap only records the intent it starts. The component check fails the test if the
        // entry launches a different screen than the caller expects.
        Intent next = waitForStarted(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from that very intent, so its extras reach it, and setup takes it to
        // resumed and visible.
        return Robolectric.buildActivity(screen, next).setup();
    }

    /**
     * Formats today minus back months as the full month name, a hyphen and a four-digit year, in
     * the default locale, as the History rows show txtMonth. Calendar.add rolls the year over, so
     * back 2 in February gives December of the year before.
     */
    private static String month(int back) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -back);
        return new SimpleDateFormat("MMMM-yyyy").format(cal.getTime());
    }

    @Test
    public void historyShowsSixMonthsAndExportsThem() throws Exception {
        openDashboard();
        History history = open(R.id.linearHistory, History.class);
        ListView list = (ListView) history.findViewById(R.id.listViewPayHistory);
        // The rows are read only once the list has an adapter, because getAdapter gives null
        // before then.
        waitUntil(() -> list.getAdapter() != null);

        // Bills 0 to 5 months back fall in the six months; payments 1 to 5 months back.
        Adapter rows = list.getAdapter();
        // Six rows, one per month, newest first: item 0 is this month and item 2 is two months
        // back.
        assertEquals(6, rows.getCount());
        Map<?, ?> latest = (Map<?, ?>) rows.getItem(0);
        assertEquals(month(0), latest.get("txtMonth"));
        assertEquals("₹ 1,034.00", latest.get("txtBillAmount"));
        assertEquals("142 (" + string(R.string.units) + ")", latest.get("txtUnitCosumption"));
        // This month has a bill but no payment, so the pay-mode column carries the noPayment text
        // in place of a mode.
        assertEquals(string(R.string.noPayment), latest.get("txtTitlePayMode"));
        Map<?, ?> twoBack = (Map<?, ?>) rows.getItem(2);
        assertEquals(month(2), twoBack.get("txtMonth"));
        assertEquals("₹ 988.00", twoBack.get("txtBillAmount"));
        assertEquals("₹ 900.00", twoBack.get("txtPaidAmount"));
        assertEquals("Cash", twoBack.get("txtPaidMode"));

        history.findViewById(R.id.txtExport).performClick();
        Intent next = waitForStarted(history);
        assertEquals(BackupMain.class.getName(), next.getComponent().getClassName());
        BackupMain backup = Robolectric.buildActivity(BackupMain.class, next).setup().get();
        // Both files go under the POWERDESK folder of external storage, in CSV and EXCEL
        // subfolders, with the name POWERDESK_123 in each case.
        File folder = new File(Environment.getExternalStorageDirectory(), "POWERDESK");
        File csv = new File(folder, "CSV/POWERDESK_123.csv");
        File xls = new File(folder, "EXCEL/POWERDESK_123.xls");
        // Neither file may exist before the export, so the reads below can only see what this run
        // wrote.
        assertFalse(csv.exists() || xls.exists());
        View share = backup.findViewById(R.id.btnSendToEmail);
        backup.findViewById(R.id.btnRetailer).performClick();
        backup.findViewById(R.id.btnCreateExcel).performClick();
        // The share button turning visible is the signal the test waits on before it reads either
        // file.
        waitUntil(() -> share.getVisibility() == View.VISIBLE);

        // A header and one row per bill of the account (all seven).
        String[] lines = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8).split("\n");
        // Seven bills plus the header make 8 lines, so the export is not limited to the six months
        // the History list shows.
        assertEquals(8, lines.length);
        assertEquals("\"SL NO\",\"ACCOUNT ID\",\"RRNO\",\"NAME\",\"TARIFF DESC\",\"NET AMT DUE\"", lines[0]);
        assertEquals("\"1\",\"1510110001\",\"RR1001\",\"Ravi Kumar\",\"LT2A Domestic\",\"1034.00\"", lines[1]);
        try (FileInputStream in = new FileInputStream(xls)) {
            HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
            // getLastRowNum is zero-based, so 7 means rows 0 to 7: the header plus the same seven
            // bills as the CSV. The last bill's 922.00 sits in row 7, column 5.
            assertEquals(7, sheet.getLastRowNum());
            assertEquals("NET AMT DUE", sheet.getRow(0).getCell(5).getStringCellValue());
            // The account id must come back as a string cell; a numeric cell would make
            // getStringCellValue throw.
            assertEquals("1510110001", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("922.00", sheet.getRow(7).getCell(5).getStringCellValue());
        }

        // CSV was picked before the first share (issue 12): the CSV goes out through the app's
        // FileProvider.
        share.performClick();
        // getNextStartedActivity returns the intent that the share click started.
        Intent sent = shadowOf(backup).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/csv", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority must be the package name plus ".provider", and the scheme check above
        // rules out a file Uri.
        assertEquals(app().getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath(), stream.getPath().endsWith("/CSV/POWERDESK_123.csv"));
        // Without FLAG_GRANT_READ_URI_PERMISSION the receiving app could not open the content Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Issue 16: a comma inside a field stays in its cell when the CSV becomes the XLS. */
    @Test
    public void exportKeepsAFieldWithACommaInOneCell() throws Exception {
        // Sets History's static billDetails directly, so BackupMain runs with no login and no
        // History screen. There is one bill, and its name holds a comma.
        History.billDetails = new JSONArray().put(new JSONObject().put("accountid", "1510110001").put("rrno", "RR1001")
                .put("name", "Kumar, Ravi").put("tariffdesc", "LT2A Domestic").put("netamtdue", "1034.00"));
        // Built without an intent, unlike the export in the test above.
        BackupMain backup = Robolectric.buildActivity(BackupMain.class).setup().get();
        View share = backup.findViewById(R.id.btnSendToEmail);
        backup.findViewById(R.id.btnCreateExcel).performClick();
        waitUntil(() -> share.getVisibility() == View.VISIBLE);
        File xls = new File(Environment.getExternalStorageDirectory(), "POWERDESK/EXCEL/POWERDESK_123.xls");
        try (FileInputStream in = new FileInputStream(xls)) {
            // Row 1 is the only bill. If the comma split the name, its second half would push the
            // later cells right, and cell 5 would no longer hold 1034.00.
            HSSFRow row = new HSSFWorkbook(in).getSheetAt(0).getRow(1);
            assertEquals("Kumar, Ravi", row.getCell(3).getStringCellValue());
            assertEquals("1034.00", row.getCell(5).getStringCellValue());
        }
    }

    @Test
    public void smsAlertsSwitchOnAtTheServer() {
        openDashboard();
        // Ravi Kumar's alerts start off.
        SmsRegistartion sms = open(R.id.linearSmsRegister, SmsRegistartion.class);
        // The status arrives from the server, so the test waits for off before it taps. The button
        // must then offer activate.
        waitUntil(() -> text(sms, R.id.txtSmsStatus).equals(string(R.string.off)));
        assertEquals(string(R.string.activate), text(sms, R.id.btnRegister));

        sms.findViewById(R.id.btnRegister).performClick();
        // The success dialog comes first; only after it are the status and button text checked as
        // flipped to on and deactivate.
        assertEquals(string(R.string.activated), waitForDialogMessage());
        assertEquals(string(R.string.on), text(sms, R.id.txtSmsStatus));
        assertEquals(string(R.string.deactivate), text(sms, R.id.btnRegister));

        // Opened again, the screen reads the switched status back from the server.
        SmsRegistartion again = open(R.id.linearSmsRegister, SmsRegistartion.class);
        waitUntil(() -> text(again, R.id.txtSmsStatus).equals(string(R.string.on)));
        assertEquals(string(R.string.deactivate), text(again, R.id.btnRegister));
    }

    /** Issue 18: a reply that comes after the SMS screen is gone touches no dialog of it. */
    @Test
    public void smsReplyAfterTheScreenIsGoneShowsNothing() {
        openDashboard();
        // start keeps the controller, so the screen can be torn down while its request is still
        // running.
        ActivityController<SmsRegistartion> screen = start(R.id.linearSmsRegister, SmsRegistartion.class);
        waitUntil(() -> text(screen.get(), R.id.txtSmsStatus).equals(string(R.string.off)));
        // The device turns while the switch request runs.
        screen.get().findViewById(R.id.btnRegister).performClick();
        // The screen is destroyed before the reply is handled. waitForBackgroundTasks then lets
        // that reply arrive after the screen is gone.
        screen.pause().stop().destroy();
        waitForBackgroundTasks();
        // The latest dialog must still be the ProgressDialog the tap opened, now closed. Any
        // dialog shown for the late reply would have become the latest instead.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(last instanceof ProgressDialog);
        assertFalse(last.isShowing());
    }

    @Test
    public void recordsWithoutDataOrServerAreRefused() {
        // Kavya N's account has no bills and no payments: the dashboard says so, History too.
        home = login("9000000002", "pass5678");
        // This account has no bills, so the login already ends in the noBillDetailsFound dialog.
        // Its positive button closes that dialog before History is opened.
        assertEquals(string(R.string.noBillDetailsFound), waitForDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        open(R.id.linearHistory, History.class);
        // For this account History answers with connectionProblemTryAgain rather than an empty
        // list.
        assertEquals(string(R.string.connectionProblemTryAgain), waitForDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // With the test server stopped, History and the SMS screen both report serverDown. Each
        // dialog is dismissed before the next screen is opened.
        server.stop();
        open(R.id.linearHistory, History.class);
        assertEquals(string(R.string.serverDown), waitForDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        open(R.id.linearSmsRegister, SmsRegistartion.class);
        assertEquals(string(R.string.serverDown), waitForDialogMessage());
    }

    /** Picks the spinner item at position and lets the screen's listener run. */
    private static void choose(Estimation estimation, int spinner, int position) {
        ((Spinner) estimation.findViewById(spinner)).setSelection(position);
        // Idling the main looper lets the spinner's selection listener run before the caller reads
        // the views it updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void estimationAddsUpTwoAppliances() {
        openDashboard();
        Estimation estimation = open(R.id.linearEstimation, Estimation.class);
        // Lets the spinners' first selections settle before anything is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing chosen yet: refused, and no table appears.
        estimation.findViewById(R.id.btncal).performClick();
        // The refusal is a toast, and linearLayotToHide stays GONE because no row was added.
        assertEquals(string(R.string.pleaseChooseAnyApplicance), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, estimation.findViewById(R.id.linearLayotToHide).getVisibility());

        // 2 fans of 75 W for 10 hours a day: 75 * 10 * 2 * 30 / 1000 = 45 units a month.
        choose(estimation, R.id.spi_appli, 6);
        choose(estimation, R.id.spin_wat, 2);
        choose(estimation, R.id.spin_no, 1);
        choose(estimation, R.id.spin_dialyusage, 9);
        // dispestim_units shows the estimate for this item as soon as the spinners change, before
        // btncal adds it to the totals.
        assertEquals("45.0", text(estimation, R.id.dispestim_units));
        estimation.findViewById(R.id.btncal).performClick();
        assertEquals("45.0", text(estimation, R.id.dispmonthly_units));
        // The bimonthly figure is twice the monthly one: 45 * 2 = 90.
        assertEquals("90.0", text(estimation, R.id.dispbimonthly_units));

        // 3 tube lights of 40 W for 5 hours: 18 units more.
        choose(estimation, R.id.spi_appli, 4);
        choose(estimation, R.id.spin_no, 2);
        choose(estimation, R.id.spin_dialyusage, 4);
        estimation.findViewById(R.id.btncal).performClick();
        assertEquals("63.0", text(estimation, R.id.dispmonthly_units));
        assertEquals("126.0", text(estimation, R.id.dispbimonthly_units));
        assertEquals(View.VISIBLE, estimation.findViewById(R.id.linearLayotToHide).getVisibility());

        Adapter rows = ((ListView) estimation.findViewById(R.id.listview_cosu)).getAdapter();
        assertEquals(2, rows.getCount());
        Map<?, ?> fan = (Map<?, ?>) rows.getItem(0);
        // rowid joins the appliance name and the count with "@". col_1 holds watts, col_2 hours
        // and col_3 monthly units.
        assertEquals("Fan@2", fan.get("rowid"));
        assertEquals("75", fan.get("col_1"));
        assertEquals("10", fan.get("col_2"));
        assertEquals("45.0", fan.get("col_3"));
        Map<?, ?> light = (Map<?, ?>) rows.getItem(1);
        assertEquals("Tube light@3", light.get("rowid"));
        assertEquals("40", light.get("col_1"));
        assertEquals("18.0", light.get("col_3"));
    }

    /** Issue 18: leaving and coming back keeps the estimate's rows and totals. */
    @Test
    public void estimationKeepsItsRowsWhenLeftAndResumed() {
        openDashboard();
        ActivityController<Estimation> screen = start(R.id.linearEstimation, Estimation.class);
        Estimation estimation = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        // One tube light of 40 W for an hour a day: 40 * 1 * 1 * 30 / 1000 = 1.2 units a month.
        choose(estimation, R.id.spi_appli, 4);
        estimation.findViewById(R.id.btncal).performClick();

        // The user leaves the app briefly; the row and total stay and the next row adds to them.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        choose(estimation, R.id.spi_appli, 4);
        estimation.findViewById(R.id.btncal).performClick();
        // Two rows of 1.2 give 2.4. If resuming reset the estimate, the total would be 1.2 and
        // only one row would show.
        assertEquals("2.4", text(estimation, R.id.dispmonthly_units));
        assertEquals(2, ((ListView) estimation.findViewById(R.id.listview_cosu)).getAdapter().getCount());
    }

    /** Returns the single link the text view carries. */
    private static String link(Activity activity, int id) {
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        // Text with no spans gives an empty array, so the length check fails plainly instead of a
        // cast throwing.
        URLSpan[] spans = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), URLSpan.class) : new URLSpan[0];
        assertEquals(1, spans.length);
        return spans[0].getURL();
    }

    @Test
    public void contactUsLinksNumbersAndMail() {
        openDashboard();
        ContactUs contact = open(R.id.linearContactUs, ContactUs.class);
        // Each number and the mail entry must carry exactly one link, with a tel: or mailto:
        // scheme.
        assertEquals("tel:1800000000", link(contact, R.id.txtTollFree));
        assertEquals("tel:0800000000", link(contact, R.id.txtSecondNo));
        assertEquals("tel:1800000001", link(contact, R.id.billngcontact));
        assertEquals("mailto:care@example.com", link(contact, R.id.txtmail));
    }
}
