package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.BillsDetailActivity;
import activities.jvnnl.Login;
import activities.jvnnl.NotificaionBillDetials;
import activities.jvnnl.NotificationLatest;
import activities.jvnnl.Settings;
import com.utils.AmrMethods;
import com.utils.PaymentDataBaseHandler;
import com.utils.PaymentSyncService;
import com.utils.SendRequest;
import com.utils.utils;
import notification.graph.bill.ServiceNotification;

/**
 * Jobs 29-31: payment sync and bill/notice alerts started from the dashboard's alarms, and the
 * bill detail screen; then the date and amount rules they rest on.
 */
public class BackgroundTest extends AppTestBase {

    /** The intent of the alarm the activity set for the service: a service start every 30 minutes. */
    private static Intent alarmedService(Context context, Class<? extends Service> service) {
        // Scans every scheduled alarm and picks the first whose saved intent names the service
        // class. That alarm must start a service rather than an activity or broadcast, and must
        // repeat every 30 minutes, or the test fails.
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (service.getName().equals(intent.getComponent().getClassName())) {
                assertTrue(shadowOf(alarm.operation).isServiceIntent());
                assertEquals(30 * 60 * 1000, alarm.interval);
                return intent;
            }
        }
        throw new AssertionError("no alarm for " + service.getName());
    }

    /** Starts the service as its alarm would. */
    private static void startService(Class<? extends Service> service, Intent intent) {
        // Calling create and then startCommand, with flags 0 and start id 1, runs onCreate and
        // onStartCommand in the order the system uses for a first start.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /** Logs in with the first seeded login. */
    private static ActivityHome dashboard() {
        return login("9000000001", "pass1234");
    }

    private static int unsynced() {
        PaymentDataBaseHandler table = new PaymentDataBaseHandler(app());
        table.openToRead();
        // The count comes from the first column of the cursor the handler returns. The table is
        // opened for reading just before the read and closed just after it.
        int count = table.GetunSyncededPaymentcount().getInt(0);
        table.close();
        return count;
    }

    /** Stores a paid payment of account 1510110001 as the checkout does on success. */
    private static boolean storePayment() {
        PaymentDataBaseHandler table = new PaymentDataBaseHandler(app());
        table.openToWrite();
        // The site code 5101 and RR number given here are the ones the sync test later asks the
        // server for. The meter lookup test updates this same row. The method returns whatever
        // insertPaymentData reports.
        boolean stored = table.insertPaymentData("Ravi Kumar", "TXN-SYNC-1", "1510110001", "RR1001", "321.00",
                "Mobile", "Tech Process", "1", "9000000001", "01-01-2025 10:00:00", "ORD-SYNC-1", "5101",
                "01-01-2025 10:00:00", "success", "SUCCESS", "", "321.00", "470", "01-01-2025 10:00:00",
                "01/01/2025", "15/01/2025", "1.0");
        table.close();
        return stored;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void paymentSyncUploadsStoredPayments() throws Exception {
        // A payment stored as the checkout does on success, before it reached the server.
        assertTrue(storePayment());

        ActivityHome home = dashboard();
        startService(PaymentSyncService.class, alarmedService(home, PaymentSyncService.class));
        // The upload runs in the background, so the test waits on the table itself: it passes once
        // no stored payment is counted as unsynced.
        waitUntil(() -> unsynced() == 0);

        // Reads back from the server with the same site code and RR number the stored payment
        // carries. A match proves the row reached the back end, not just that its local flag
        // changed.
        String payments = new SendRequest().getBillDetails("payments/NCMS", "5101", "RR1001");
        assertTrue(payments, payments.contains("\"amount\":\"321.00\""));
    }

    /**
     * Issue 17 finds 4 and 11: the payment table lies in the app's own database folder, and one
     * an earlier version made with some of the added columns gets the others.
     */
    @Test
    public void olderPaymentTableInTheAppsFolderGetsTheMissingColumns() {
        // Removes any file a previous test left, so the table created below is the one the handler
        // meets.
        app().deleteDatabase("CESC_PAYMENTS.db");
        SQLiteDatabase old = app().openOrCreateDatabase("CESC_PAYMENTS.db", Context.MODE_PRIVATE, null);
        // The old table lacks some of the columns insertPaymentData fills. It is marked version 2,
        // so the handler opens it as an existing database of that version and must add the missing
        // columns before the insert can succeed.
        old.execSQL("create table CESC_PAYMENTS (ID integer primary key autoincrement, CUSTOMER_NAME text,"
                + " TRANSACTIONID text, ACCOUNTID text, RRNO text, AMOUNT text, PAYMENTMODE text, PAYMENTTHROUGH text,"
                + " PAYMENTSTATUS text, CONSUMERLOGIN text, CREATEDDATE text, CUSTORDERID text, SITECODE text,"
                + " RESPONSEDATE text, TTYPERESPONSE text, STYPERESPONSE text, OTYPERESPONSE text, PAYABLEAMOUNT text,"
                + " BANKCODE text, TPSLTXNTIME text, READINGDATE text, DUEDATE text, PAYMENTFROM text, APPVERSION text,"
                + " SYNCHSTATUS text, DEBTDEDUCTED text)");
        old.setVersion(2);
        old.close();

        assertTrue(storePayment());
        // Reopening the same name through the application context reads the app's own database
        // folder. One row there shows the insert went into this file and not into another path.
        old = app().openOrCreateDatabase("CESC_PAYMENTS.db", Context.MODE_PRIVATE, null);
        assertEquals(1, DatabaseUtils.queryNumEntries(old, "CESC_PAYMENTS"));
        old.close();
    }

    /** Issue 17 find 42: the tariff lookup by meter number names the table's own column. */
    @Test
    public void tariffLookupFindsAPaymentByItsMeter() {
        assertTrue(storePayment());
        // openToWrite and openToRead both return the handler, which is what lets the calls chain.
        PaymentDataBaseHandler table = new PaymentDataBaseHandler(app()).openToWrite();
        // The update is given the stored row's transaction id and the meter number that the lookup
        // below then searches for.
        assertTrue(table.updateSuccessfulPaymentData("0", "TXN-SYNC-1", "321.00", "Done", "Ravi Kumar", "0.00",
                "1234567890", "321.00", "M5101001", "0.00", "OK", "ACK-1", "success", "SUCCESS"));
        assertEquals(1, table.openToRead().GetTariffDetails_for_ECFC("M5101001").getCount());
    }

    /** Issue 17 find 12: the largest entry plus 100, whichever entries are missing. */
    @Test
    public void maximumTakesMissingEntries() {
        // 75 is the largest entry, so the result is 75 + 100 = 175. The null entry is skipped
        // rather than causing a failure, and a single entry gives the same result.
        assertEquals(175, new utils().maximum(new String[] {"40.5", null, "75"}));
        assertEquals(175, new utils().maximum(new String[] {"75"}));
    }

    @Test
    public void alertsPostNewerBillAndNoticeAndBillOpensDetails() throws Exception {
        ActivityHome home = dashboard();
        Intent alarm = alarmedService(home, ServiceNotification.class);

        // The bill and the notice are both new: each shows, under its own id (issue 12).
        startService(ServiceNotification.class, alarm);
        // The test waits on the notice preference being set; by then the bill id must have been
        // saved too, as the next line requires.
        waitUntil(() -> AmrMethods.getDefaults("savedNotificationNormal", app()) != null);
        // What is stored as the bill id is the bill's issue date, the same text the dashboard
        // shows.
        assertEquals(text(home, R.id.txtIssudate), AmrMethods.getDefaults("savedBilledId", app()));
        // The notice is posted under id 0 and the bill under id 1, so neither replaces the other.
        Notification notice = shadowOf(notifications()).getNotification(0);
        assertEquals("Planned outage", notice.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(NotificationLatest.class.getName(), open.getComponent().getClassName());
        assertEquals("Planned outage", open.getStringExtra("title"));
        Notification bill = shadowOf(notifications()).getNotification(1);
        assertEquals("You have new bill", bill.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your new bill amount : ₹ 1,034.00", bill.extras.getString(Notification.EXTRA_TEXT));

        // Tapping the bill notification opens the bill detail screen, and the screen is built from
        // that same intent.
        open = shadowOf(bill.contentIntent).getSavedIntent();
        assertEquals(NotificaionBillDetials.class.getName(), open.getComponent().getClassName());
        NotificaionBillDetials details = Robolectric.buildActivity(NotificaionBillDetials.class, open).setup().get();
        assertEquals("7101007", text(details, R.id.txtBillNo));
        assertEquals("RR1001", text(details, R.id.accnoval));
        assertEquals(text(home, R.id.txtIssudate), text(details, R.id.billdateval));
        assertEquals(text(home, R.id.dispDueDate), text(details, R.id.duedateval));
        assertEquals("₹ 1,122.00", text(details, R.id.billbfrduedateval));
        // The amount after the due date adds 1.5%: 1122.00 × 1.015 = 1138.83, the same rate
        // fineCalculator applies.
        assertEquals("₹ 1,138.83", text(details, R.id.billaftrduedateval));
        assertEquals("1 (In month)", text(details, R.id.txtBillPeriod));

        // Leaving the details asks whether to pay, and yes leads to Login. That start is read from
        // the application's queue rather than the activity's.
        details.onBackPressed();
        assertEquals(string(R.string.doYouWantPay), waitForDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alertsSwitchedOffInSettingsPostNothing() throws Exception {
        ActivityHome home = dashboard();
        home.findViewById(R.id.linearSettings).performClick();
        Settings settings = Robolectric.buildActivity(Settings.class, waitForStarted(home)).setup().get();
        settings.findViewById(R.id.checkNotification).performClick();
        // The checkbox click alone turns alerts off, and the preference is stored as the string
        // off.
        assertEquals("off", AmrMethods.getDefaults("notificationSettings", app()));

        startService(ServiceNotification.class, alarmedService(home, ServiceNotification.class));
        // When nothing should happen there is no event to wait for, so the test spends about a
        // second: 50 rounds of 20 ms on the looper clock and 20 ms of real time. That is long
        // enough for the service's work and any delayed posts.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(0, shadowOf(notifications()).size());
        // Besides posting nothing, the service leaves the saved bill id unset.
        assertNull(AmrMethods.getDefaults("savedBilledId", app()));
    }

    /** Issue 20: an alarm that runs before any account was stored posts nothing and does not crash. */
    @Test
    public void alertsWithNoStoredAccountPostNothing() {
        // A bare intent with no login before it, so no account has been stored.
        startService(ServiceNotification.class, new Intent(app(), ServiceNotification.class));
        waitForBackgroundTasks();
        // The second wait also covers any task queued from the main thread while the first wait
        // ran, which the first marker does not reach.
        waitForBackgroundTasks();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void billDetailsShowsTheBillPassedAsDetail() throws Exception {
        // Sets the account statics that Login would set, since this screen is opened without
        // logging in.
        Login.User_Account_no = "RR1001";
        Login.User_sdo = "5101";
        JSONObject bill = new JSONObject().put("ARREARS", "88.00").put("TARIFF", "LT2A Domestic")
                .put("DEMAND", "1034.00").put("OTHERS", "0.00").put("UNITSCONSUMED", "142")
                .put("billAmntBeforeDueDate", "1122.00").put("billAmntAfterDueDate", "1122.00")
                .put("BILLNO", "7101007").put("DUEDATECASH", "2024-03-15").put("BILLISSUEDATE", "2024-03-01")
                .put("RDNGDATE", "2024-03-01").put("CONNECTEDLOAD", "2 KW").put("METERSERIALNO", "M5101001")
                .put("PRESENTREADING", "6480").put("PREVIOUSREADING", "6338").put("MC", "1")
                .put("AVERAGE", "131").put("BILLINGDEMAND", "0.00").put("PF", "0.90").put("FCAMT", "110.00")
                .put("ECAMT", "878.00").put("TODCHARGES", "0.00").put("PFPEN", "0.00").put("PENAMT", "0.00")
                .put("INTEREST", "0.00").put("TAX", "46.00").put("GOKSUBSIDY", "0.00").put("BM", "2.00");
        // The whole bill travels as one JSON string under the key detail, and the screen reads its
        // fields from that string.
        Intent intent = new Intent(app(), BillsDetailActivity.class).putExtra("detail", bill.toString());
        BillsDetailActivity details = Robolectric.buildActivity(BillsDetailActivity.class, intent).setup().get();

        assertEquals("RR1001", text(details, R.id.accnoval));
        assertEquals("₹ 1,034.00", text(details, R.id.txtCurrentMonth));
        assertEquals("142 (Units)", text(details, R.id.unitconsumedval));
        assertEquals("₹ 1,122.00", text(details, R.id.billbfrduedateval));
        // The after-due figure is computed from the before-due amount, 1122.00 × 1.015 = 1138.83.
        // It is not taken from billAmntAfterDueDate, which here holds 1122.00.
        assertEquals("₹ 1,138.83", text(details, R.id.billaftrduedateval));
        // DUEDATECASH arrives year first and is shown day first.
        assertEquals("15/03/2024", text(details, R.id.duedateval));
        assertEquals("Bill of March 2024", text(details, R.id.consumerdetails));
        assertEquals("2 (In month)", text(details, R.id.txtBillPeriod));
    }

    @Test
    public void dateAmountAndTapRules() {
        AmrMethods amr = new AmrMethods();
        // The time is dropped and the order turned to day, month, year.
        assertEquals("05/03/2024", AmrMethods.dateConverter("2024-03-05 10:00:00"));
        // The due date is 14 days after the given day, even across a year end. Empty input gives
        // empty output instead of a failure.
        assertEquals("08/01/2024", AmrMethods.getDueDate("25/12/2023"));
        assertEquals("", AmrMethods.getDueDate(""));
        assertEquals("March-2024", AmrMethods.onlyStringMonth("05/03/2024"));
        // A fine of 1.5%: 1000 becomes 1015.00.
        assertEquals("1015.00", amr.fineCalculator("1000"));

        // Bill dates (dd/MM/yyyy) and notice dates order by day; the baselines sort lowest.
        assertTrue(amr.dateFormater("01/01/2000") < amr.dateFormater("31/12/2023"));
        // Each pair crosses a year end, so the numbers must rank year before month and day,
        // whichever form the date comes in.
        assertTrue(amr.dateFormater("31/12/2023") < amr.dateFormater("01/01/2024"));
        assertTrue(amr.dateFormater("000-00-00 00:00:00") < amr.dateFormater("2023-12-31 09:00:00"));
        assertTrue(amr.dateFormater("2023-12-31 23:59:59") < amr.dateFormater("2024-01-01 00:00:00"));

        // A second tap within a second is swallowed; one after it counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The gaps are made by advancing the main looper's clock, not by sleeping. The first tap
        // counts, one 500 ms later is swallowed, and one 2 s after that counts again.
        assertTrue(AmrMethods.doubleClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(AmrMethods.doubleClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AmrMethods.doubleClick());
    }
}
