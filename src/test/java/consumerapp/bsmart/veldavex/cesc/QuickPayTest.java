/*
 * Covers the payment paths that start from Home without a login: quick pay by account number,
 * RAPDRP pay of a chosen amount, and the two web pay pages. Each flow is built screen by screen
 * with next, which checks that the expected activity was started and builds it from that intent.
 * gateway then runs PaymentModesActivity on the checkout's for-result request and returns its
 * result to the checkout. Outcomes are checked in three places: the result screen, the payment
 * database's synced and unsynced counts, and the balance the server reports through SendRequest.
 * Checkouts read static fields that earlier screens fill, so some tests run a flow first or set
 * those statics directly.
 */
package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.paynimo.android.payment.PaymentModesActivity;
import com.utils.PaymentDataBaseHandler;
import com.utils.SendRequest;
import com.veldavex.payment.PayBill;
import com.veldavex.payment.PaymentGatways;
import com.veldavex.payment.PaynimoWebView;
import com.veldavex.payment.QuickPaynActivity;
import com.veldavex.payment.QuickPaynimoWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import activities.jvnnl.ActivityHome;
import activities.jvnnl.Home;

/**
 * Quick pay, RAPDRP pay and the web pay pages, from the screens that open them through the
 * gateway stand-in to the success or failure screen, the app's payment database and the server.
 */
public class QuickPayTest extends AppTestBase {

    /**
     * Resets the static paid switch, so tests that never set it get an unpaid answer.
     */
    @After
    public void answerUnpaid() {
        PaymentModesActivity.setAnswerPaidForTests(false);
    }

    /** Waits for the screen that from starts next, checks its class and builds it. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = waitForStarted(from);
        // Fails at once if a different screen was started, rather than building the wrong class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the gateway stand-in the checkout started and hands its answer back to the checkout. */
    static void gateway(Activity checkout) {
        // The same recorded intent is used both to build the gateway and to hand its result back.
        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        Activity gateway = Robolectric.buildActivity(PaymentModesActivity.class, request.intent).setup().get();
        shadowOf(checkout).receiveResult(request.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    /** The account's balance as the server gives it through the bill call. */
    private static String balance(String sitecode, String accountId) throws Exception {
        // Uses the quick-bill call with a site code: 5101 for account 1510110001 and 5103 for
        // 3510310005.
        String reply = new SendRequest().getQuickBillDetails("balance/accountid/NCMS", sitecode, accountId);
        return new JSONObject(reply).getJSONArray("ncmsBillInfo").getJSONObject(0).getString("balance");
    }

    /** How many payments the app's payment database holds as uploaded ("1") or not ("0"). */
    private static int storedPayments(boolean synced) {
        PaymentDataBaseHandler db = new PaymentDataBaseHandler(app()).openToRead();
        // Picks the synced or the unsynced count query; in both, the cursor's first column holds
        // the count.
        Cursor cursor = synced ? db.GetSyncededPaymentcount() : db.GetunSyncededPaymentcount();
        int count = cursor.getInt(0);
        // Cursor and database are closed on every call, because waitUntil polls this method
        // repeatedly.
        cursor.close();
        db.close();
        return count;
    }

    /** Home's quick pay, account 1510110001 verified, its bill agreed to and paid: the checkout. */
    static QuickCheckoutActivity quickCheckout() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.quickPay).performClick();
        QuickBillPayment lookup = next(home, QuickBillPayment.class);
        ((EditText) lookup.findViewById(R.id.txtPassAccountid)).setText("1510110001");
        lookup.findViewById(R.id.btnpay).performClick();
        QuickPaynActivity bill = next(lookup, QuickPaynActivity.class);
        // The net amount fills when the bill fetch returns; the helper waits for it, then expects
        // 1122.00.
        waitUntil(() -> text(bill, R.id.netAmountTextView).length() > 0);
        assertEquals("1122.00", text(bill, R.id.netAmountTextView));
        ((CheckBox) bill.findViewById(R.id.agree)).setChecked(true);
        bill.findViewById(R.id.btnpay).performClick();
        // Package-visible so that PrepaidTopUpTest can make a bill payment before its own flow.
        return next(bill, QuickCheckoutActivity.class);
    }

    /** Home's RAPDRP pay with account 3510310005 looked up: the screen showing its bill. */
    private static RapDrpBillPayment rapDrpBill() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.raPay).performClick();
        RapDrpBillPayment rap = next(home, RapDrpBillPayment.class);
        ((EditText) rap.findViewById(R.id.txtPassAccountid)).setText("3510310005");
        rap.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> text(rap, R.id.netAmountTextView).length() > 0);
        // 640 is the bill shown for 3510310005, of which the paid test later pays 200.
        assertEquals("640", text(rap, R.id.netAmountTextView));
        ((CheckBox) rap.findViewById(R.id.agree)).setChecked(true);
        return rap;
    }

    @Test
    public void quickPayPaidIsStoredUploadedAndLowersTheBalance() throws Exception {
        PaymentModesActivity.setAnswerPaidForTests(true);
        // Counted first, since earlier tests may have left synced rows.
        int synced = storedPayments(true);
        QuickCheckoutActivity checkout = quickCheckout();
        gateway(checkout);
        QuickPaymentSuccess success = next(checkout, QuickPaymentSuccess.class);
        assertEquals("1122.00", text(success, R.id.quicktextViewTransactionAmt));
        waitUntil(() -> storedPayments(true) == synced + 1);
        // Nothing stays unsynced after the upload.
        assertEquals(0, storedPayments(false));
        // Paying the full 1122.00 brings the balance to 0.00.
        assertEquals("0.00", balance("5101", "1510110001"));
    }

    /** Issue 5: the unpaid gateway's answer ends on the failure screen with its error. */
    @Test
    public void quickPayUnpaidShowsTheGatewayErrorAndCancelReturns() throws Exception {
        QuickCheckoutActivity checkout = quickCheckout();
        gateway(checkout);
        QuickPaymentFailure failure = next(checkout, QuickPaymentFailure.class);
        assertEquals("No payment taken: this payment gateway is a stand-in",
                text(failure, R.id.quicktextViewTransactionFailReason));
        assertEquals("1122.00", balance("5101", "1510110001"));

        // Built without an intent; its gateway request is answered with RESULT_CANCELED and no
        // data.
        QuickCheckoutActivity again = Robolectric.buildActivity(QuickCheckoutActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(again).getNextStartedActivityForResult();
        shadowOf(again).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancel goes back to the account lookup screen.
        assertEquals(QuickBillPayment.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quickPayRefusesShortOrUnknownAccountAndUnagreedTerms() {
        QuickBillPayment lookup = Robolectric.buildActivity(QuickBillPayment.class).setup().get();
        EditText accountId = (EditText) lookup.findViewById(R.id.txtPassAccountid);
        // A six-digit id is too short and gets the enter-account message.
        accountId.setText("151011");
        lookup.findViewById(R.id.btnpay).performClick();
        assertEquals(string(R.string.enteraccid), waitForDialogMessage());
        // Dismissed before the next lookup, so only the new dialog is showing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        accountId.setText("9999999999");
        lookup.findViewById(R.id.btnpay).performClick();
        assertEquals(string(R.string.invalidaccid), waitForDialogMessage());
        assertNull(shadowOf(lookup).getNextStartedActivity());

        accountId.setText("1510110001");
        lookup.findViewById(R.id.btnpay).performClick();
        QuickPaynActivity bill = next(lookup, QuickPaynActivity.class);
        waitUntil(() -> text(bill, R.id.netAmountTextView).length() > 0);
        // Pay without the terms ticked starts nothing.
        bill.findViewById(R.id.btnpay).performClick();
        assertNull(shadowOf(bill).getNextStartedActivity());
    }

    /** Issue 17 finds 13 and 41: an account without bills says so, and pay then opens nothing. */
    @Test
    public void quickPayOfAccountWithoutBillsSaysSoAndPaysNothing() {
        QuickBillPayment lookup = Robolectric.buildActivity(QuickBillPayment.class).setup().get();
        ((EditText) lookup.findViewById(R.id.txtPassAccountid)).setText("1510110002");
        lookup.findViewById(R.id.btnpay).performClick();
        QuickPaynActivity bill = next(lookup, QuickPaynActivity.class);
        assertEquals(string(R.string.noBillDetailsFound), waitForDialogMessage());
        ((CheckBox) bill.findViewById(R.id.agree)).setChecked(true);
        bill.findViewById(R.id.btnpay).performClick();
        // Lets any order call finish before checking that nothing started.
        waitForBackgroundTasks();
        assertNull(shadowOf(bill).getNextStartedActivity());
    }

    /** Issue 17 find 26: when the server can't take the order, no checkout opens. */
    @Test
    public void quickPayOpensNoCheckoutWithoutTheOrder() {
        QuickBillPayment lookup = Robolectric.buildActivity(QuickBillPayment.class).setup().get();
        ((EditText) lookup.findViewById(R.id.txtPassAccountid)).setText("1510110001");
        lookup.findViewById(R.id.btnpay).performClick();
        QuickPaynActivity bill = next(lookup, QuickPaynActivity.class);
        waitUntil(() -> text(bill, R.id.netAmountTextView).length() > 0);
        // Stopped after the bill loads, so only the order call fails.
        server.stop();
        ((CheckBox) bill.findViewById(R.id.agree)).setChecked(true);
        bill.findViewById(R.id.btnpay).performClick();
        assertEquals(string(R.string.serverDown), waitForDialogMessage());
        assertNull(shadowOf(bill).getNextStartedActivity());
    }

    @Test
    public void rapDrpPaidIsUploadedAndLowersTheBalance() throws Exception {
        PaymentModesActivity.setAnswerPaidForTests(true);
        int synced = storedPayments(true);
        RapDrpBillPayment rap = rapDrpBill();
        ((EditText) rap.findViewById(R.id.enterAmtEditTextView)).setText("200");
        rap.findViewById(R.id.btnpay).performClick();
        QuickCheckoutRAPDRPActivity checkout = next(rap, QuickCheckoutRAPDRPActivity.class);
        gateway(checkout);
        QuickPaymentRAPDRPSuccess success = next(checkout, QuickPaymentRAPDRPSuccess.class);
        assertEquals("200", text(success, R.id.quicktextViewTransactionAmt));
        waitUntil(() -> storedPayments(true) == synced + 1);
        assertEquals(0, storedPayments(false));
        // 640 less 200 leaves 440.00 at site 5103.
        assertEquals("440.00", balance("5103", "3510310005"));
    }

    @Test
    public void rapDrpRefusesUnknownAccountAndRs10AndShowsUnpaidFailure() {
        RapDrpBillPayment unknown = Robolectric.buildActivity(RapDrpBillPayment.class).setup().get();
        ((EditText) unknown.findViewById(R.id.txtPassAccountid)).setText("9999999999");
        unknown.findViewById(R.id.btnSearch).performClick();
        assertEquals(string(R.string.invalidAccountid), waitForDialogMessage());

        RapDrpBillPayment rap = rapDrpBill();
        EditText amount = (EditText) rap.findViewById(R.id.enterAmtEditTextView);
        // An amount of 10 is refused and starts no screen.
        amount.setText("10");
        rap.findViewById(R.id.btnpay).performClick();
        assertNull(shadowOf(rap).getNextStartedActivity());
        amount.setText(""); // issue 19: refused, not a crash
        rap.findViewById(R.id.btnpay).performClick();
        assertNull(shadowOf(rap).getNextStartedActivity());
        // 50 is accepted and reaches checkout, and the unpaid answer then leads to the failure
        // screen.
        amount.setText("50");
        rap.findViewById(R.id.btnpay).performClick();
        QuickCheckoutRAPDRPActivity checkout = next(rap, QuickCheckoutRAPDRPActivity.class);
        gateway(checkout);
        QuickPaymentRAPDRPFailure failure = next(checkout, QuickPaymentRAPDRPFailure.class);
        assertEquals("No payment taken: this payment gateway is a stand-in",
                text(failure, R.id.quicktextViewTransactionFailReason));
    }

    /** Issue 19: a failed second lookup hides the bill, and checkout waits for the server's order. */
    @Test
    public void rapDrpFailedLookupHidesTheBillAndPayWaitsForTheOrder() {
        RapDrpBillPayment rap = rapDrpBill();
        ((EditText) rap.findViewById(R.id.txtPassAccountid)).setText("9999999999");
        rap.findViewById(R.id.btnSearch).performClick();
        assertEquals(string(R.string.invalidAccountid), waitForDialogMessage());
        // The earlier bill is hidden rather than left ready to pay.
        assertEquals(View.GONE, rap.findViewById(R.id.containerLayout).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Pay after that, with the server down, fails on the order and opens nothing.
        server.stop();
        rap.findViewById(R.id.btnpay).performClick();
        assertEquals(string(R.string.serverDown), waitForDialogMessage());
        assertNull(shadowOf(rap).getNextStartedActivity());
    }

    /** Takes the screens started so far and counts the gateway requests among them. */
    private static int gatewayRequests(Activity activity) {
        int requests = 0;
        ShadowActivity.IntentForResult started;
        // Drains every recorded for-result start, so a later call sees only the starts made after
        // this one.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // Only PaymentModesActivity starts are counted; other screens are drained and ignored.
            if (PaymentModesActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                requests++;
            }
        }
        return requests;
    }

    /** Builds the checkout, recreates it, and checks that only its first start asked the gateway. */
    private static void recreatedAsksTheGatewayOnce(Class<? extends Activity> cls) {
        ActivityController<? extends Activity> checkout = Robolectric.buildActivity(cls).setup();
        // The first start asks the gateway exactly once.
        assertEquals(1, gatewayRequests(checkout.get()));
        // recreate destroys and rebuilds the activity, as on a configuration change, and the
        // rebuilt checkout must not ask again.
        checkout.recreate();
        assertEquals(0, gatewayRequests(checkout.get()));
    }

    /** Issue 19: a checkout recreated while the gateway is open starts no second payment. */
    @Test
    public void recreatedCheckoutsStartNoSecondPayment() {
        gatewayRequests(quickCheckout()); // the flow fills the statics the checkout reads
        recreatedAsksTheGatewayOnce(QuickCheckoutActivity.class);
        // rapDrpBill leaves the RAPDRP statics set, and its recorded starts are drained.
        gatewayRequests(rapDrpBill());
        recreatedAsksTheGatewayOnce(QuickCheckoutRAPDRPActivity.class);
    }

    /** Job 13 and issue 7 point 4: both web pages load the server's page for the account. */
    @Test
    public void webPayPagesLoadTheServersPaymentPage() {
        // Cleared so that the wait below sees the value the dashboard sets after this login.
        ActivityHome.amountPayable = null;
        ActivityHome home = login("9000000001", "pass1234");
        waitUntil(() -> ActivityHome.amountPayable != null);
        home.findViewById(R.id.btnPay).performClick();
        PayBill payBill = next(home, PayBill.class);
        payBill.findViewById(R.id.btnproceedtopay).performClick();
        PaymentGatways gateways = next(payBill, PaymentGatways.class);
        gateways.findViewById(R.id.btnPayuMoneyWebView).performClick();
        PaynimoWebView web = next(gateways, PaynimoWebView.class);
        // The loaded URL is the server's base url, then the payment path, then this login's
        // account id.
        assertEquals(server.url() + "pgrs/onlinePaymentThroughMobile?accountID=1510110001",
                shadowOf((WebView) web.findViewById(R.id.webViewPayU)).getLastLoadedUrl());

        // No screen starts QuickPaynimoWebView; it pays the account the quick-pay lookup left.
        QuickBillPayment.accountID = "1510110006";
        // The id set just above must appear in the URL this page loads.
        QuickPaynimoWebView quickWeb = Robolectric.buildActivity(QuickPaynimoWebView.class).setup().get();
        assertEquals(server.url() + "pgrs/onlinePaymentThroughMobile?accountID=1510110006",
                shadowOf((WebView) quickWeb.findViewById(R.id.webViewPayU)).getLastLoadedUrl());
    }
}
