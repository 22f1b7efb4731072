/*
 * Drives the logged-in dashboard's bill payment and notification screens end to end under
 * Robolectric, building each next activity from the intent the previous one started. The helpers
 * chain together: dashboard logs in and waits for the amount, gateways walks Pay and proceed to
 * the gateway list, checkout ticks the terms and taps the card gateway, and answer runs
 * PaymentModesActivity on the checkout's for-result request and feeds its result back.
 * PaymentModesActivity's paid answer is a static switch, so any test that sets it to true relies
 * on the @After reset to keep later tests unpaid. Balances and payment rows are read through the
 * app's own SendRequest and PaymentDataBaseHandler, so the assertions see what the app stores and
 * what the server reports.
 */
package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.paynimo.android.payment.PaymentModesActivity;
import com.utils.PaymentDataBaseHandler;
import com.utils.SendRequest;
import com.veldavex.payment.PayBill;
import com.veldavex.payment.PaymentGatways;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.NotificationLatest;
import activities.jvnnl.Notifications;

/** Jobs 18 (pay from the dashboard) and 19 (notifications), for login 9000000001. */
public class DashboardPayTest extends AppTestBase {

    /**
     * Runs after every test, so a paid answer set by one test never carries into the next through
     * the static switch.
     */
    @After
    public void answerUnpaid() {
        PaymentModesActivity.setAnswerPaidForTests(false);
    }

    /** The dashboard with its bill fetched. */
    private ActivityHome dashboard() {
        ActivityHome home = login("9000000001", "pass1234");
        // The amount text fills only once the bill fetch returns; tapping Pay before then would
        // open PayBill without a bill.
        waitUntil(() -> text(home, R.id.txtAmount).length() > 0);
        return home;
    }

    /** The default account's balance, through the app's own GET call. */
    private static String balance() throws Exception {
        // Site code 5101 and account 1510110001 belong to this login's account, the same account
        // PayBill shows below.
        String reply = new SendRequest().getBillDetails("balance/accountid/NCMS", "5101", "1510110001");
        // Takes the balance string of the first ncmsBillInfo entry; a reply without that array
        // throws and fails the test.
        return new JSONObject(reply).getJSONArray("ncmsBillInfo").getJSONObject(0).getString("balance");
    }

    /** Rows in the app's payment database, all or only the synced ones. */
    private static int storedPayments(boolean syncedOnly) {
        PaymentDataBaseHandler db = new PaymentDataBaseHandler(app());
        db.openToRead();
        // Both count queries return a cursor whose first column holds the count, which is read as
        // text and parsed.
        int count = Integer.parseInt((syncedOnly ? db.GetSyncededPaymentcount() : db.Gettotalcount()).getString(0));
        db.close();
        return count;
    }

    /** Dashboard's Pay, then PayBill's proceed: the gateway list. */
    private PaymentGatways gateways() throws Exception {
        ActivityHome home = dashboard();
        home.findViewById(R.id.btnPay).performClick();
        // waitForStarted returns the intent the dashboard started, so PayBill is built with the
        // extras the dashboard put in it.
        PayBill bill = Robolectric.buildActivity(PayBill.class, waitForStarted(home)).setup().get();
        assertEquals("1510110001", text(bill, R.id.accnoval));
        // PayBill shows the amount with the rupee sign and digit grouping, while balance() returns
        // the plain 1122.00.
        assertEquals("₹ 1,122.00", text(bill, R.id.billbfrduedateval));
        bill.findViewById(R.id.btnproceedtopay).performClick();
        return Robolectric.buildActivity(PaymentGatways.class, waitForStarted(bill)).setup().get();
    }

    /** Taps the card gateway and waits for the order it initiates with the server. */
    private static void tapGateway(PaymentGatways gateways) {
        gateways.findViewById(R.id.btnPaynimo).performClick();
        // The tap shows a progress dialog while the order is placed, and that dialog closes once
        // the server has answered.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Agrees to the terms, taps the gateway and opens the checkout it starts. */
    private static CheckoutActivity checkout(PaymentGatways gateways) {
        ((CheckBox) gateways.findViewById(R.id.agree)).setChecked(true);
        tapGateway(gateways);
        // The checkout is built from the intent the gateway list starts only after the order has
        // come back.
        return Robolectric.buildActivity(CheckoutActivity.class, waitForStarted(gateways)).setup().get();
    }

    /** Runs the gateway stand-in the checkout started and hands its answer back. */
    private static void answer(CheckoutActivity checkout) {
        // The checkout starts the gateway for a result, and that recorded intent is used both to
        // build the gateway and to match receiveResult.
        Intent request = shadowOf(checkout).getNextStartedActivityForResult().intent;
        PaymentModesActivity gateway = Robolectric.buildActivity(PaymentModesActivity.class, request).setup().get();
        // The gateway's own result code and data are passed on unchanged, so the checkout alone
        // decides between paid and failed.
        shadowOf(checkout).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    @Test
    public void paidBillIsStoredUploadedAndBalanceFalls() throws Exception {
        PaymentModesActivity.setAnswerPaidForTests(true);
        // Checked first, so a drop to 0.00 at the end can only come from this payment.
        assertEquals("1122.00", balance());
        PaymentGatways gateways = gateways();
        // Counted before checkout because earlier tests may have left synced rows in the database.
        int synced = storedPayments(true);
        CheckoutActivity checkout = checkout(gateways);
        answer(checkout);
        Intent next = waitForStarted(checkout);
        assertEquals(PaymentSuccess.class.getName(), next.getComponent().getClassName());
        PaymentSuccess success = Robolectric.buildActivity(PaymentSuccess.class, next).setup().get();
        // The success screen shows the amount as a double, 1122.0, not as the bill's 1122.00.
        assertEquals("1122.0", text(success, R.id.textViewTransactionAmt));
        // CUS_OrderID is static on PaymentGatways and is set when the order is placed; the receipt
        // must carry that same id.
        assertEquals(PaymentGatways.CUS_OrderID, text(success, R.id.textViewTransactionBillno));
        // The stored row is marked synced once the server has taken it.
        waitUntil(() -> storedPayments(true) == synced + 1);
        // Read only after the row is synced, so the server has already applied the 1122.00
        // payment.
        assertEquals("0.00", balance());
    }

    @Test
    public void withoutTermsUnpaidOrCancelledNothingIsPaid() throws Exception {
        PaymentGatways gateways = gateways();
        int stored = storedPayments(false);
        // With the terms left unticked, the tap must only show a warning toast and start nothing.
        tapGateway(gateways);
        assertEquals("Please agree with terms and conditions to continue !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gateways).getNextStartedActivity());

        CheckoutActivity checkout = checkout(gateways);
        // Kept so that a second checkout can be built later with the same extras.
        Intent checkoutIntent = checkout.getIntent();
        answer(checkout);
        Intent next = waitForStarted(checkout);
        assertEquals(PaymentFailure.class.getName(), next.getComponent().getClassName());
        PaymentFailure failure = Robolectric.buildActivity(PaymentFailure.class, next).setup().get();
        assertEquals("No payment taken: this payment gateway is a stand-in", text(failure, R.id.textViewTransactionFailReason));
        // A failed payment adds no row to the payment database.
        assertEquals(stored, storedPayments(false));

        // Cancelled at the gateway: back to the dashboard.
        checkout = Robolectric.buildActivity(CheckoutActivity.class, checkoutIntent).setup().get();
        // The rebuilt checkout asks the gateway again, and that request is answered with
        // RESULT_CANCELED and no data.
        Intent request = shadowOf(checkout).getNextStartedActivityForResult().intent;
        shadowOf(checkout).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(ActivityHome.class.getName(), waitForStarted(checkout).getComponent().getClassName());
        // The cancel leaves the balance where it was.
        assertEquals("1122.00", balance());
    }

    /**
     * Issue 17 find 25: the gateway starts no order without the terms, and with them opens the
     * checkout only once the server has taken the order.
     */
    @Test
    public void gatewayOrdersOnlyWithTermsAndChecksOutOnlyOnceTaken() throws Exception {
        PaymentGatways gateways = gateways();
        // Cleared so that an id left by the gateways() flow or by an earlier test can't satisfy
        // the null check below.
        PaymentGatways.CUS_OrderID = null;
        gateways.findViewById(R.id.btnPaynimo).performClick();
        // Lets any work the tap started finish, so an order placed late would have set CUS_OrderID
        // before the check.
        waitForBackgroundTasks();
        assertNull(PaymentGatways.CUS_OrderID);

        // With the server down and the terms ticked, the order call fails; it must show the
        // server-down dialog rather than open checkout.
        server.stop();
        ((CheckBox) gateways.findViewById(R.id.agree)).setChecked(true);
        gateways.findViewById(R.id.btnPaynimo).performClick();
        assertEquals(string(R.string.serverDown), waitForDialogMessage());
        assertNull(shadowOf(gateways).getNextStartedActivity());
    }

    @Test
    public void notificationsAreListedAndOneOpens() throws Exception {
        ActivityHome home = dashboard();
        // Idles the main looper for two seconds, so work the dashboard posted with a delay has run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.linearNotifications).performClick();
        Notifications notifications = Robolectric.buildActivity(Notifications.class, waitForStarted(home)).setup().get();
        ListView list = (ListView) notifications.findViewById(R.id.listNotifications);
        // The server lists two notifications for this login.
        assertEquals(2, list.getAdapter().getCount());

        // Index 1 is the second row, whose title, text and date are checked below.
        shadowOf(list).performItemClick(1);
        NotificationLatest latest = Robolectric.buildActivity(NotificationLatest.class,
                shadowOf(notifications).getNextStartedActivity()).setup().get();
        assertEquals("Pay your bill on time", text(latest, R.id.txtTitle));
        assertEquals("Bills paid after the due date carry interest. Pay from the app to avoid queues.", text(latest, R.id.txtMessage));
        // The expected date is worked out from today, twelve days back, in dd/MM/yyyy, so the
        // check holds on any day the test runs.
        assertEquals(LocalDate.now().minusDays(12).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(latest, R.id.txtDate));
    }

    @Test
    public void notificationsWithServerDownSaySo() throws Exception {
        ActivityHome home = dashboard();
        // Stopped after login, so the dashboard still loads and only the notifications call fails.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.linearNotifications).performClick();
        assertEquals(string(R.string.serverDown), waitForDialogMessage());
        // A failed fetch opens no notifications screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
