/*
 * Walks prepaid top-up from Home's prepaid button: the account is verified, an amount is paid
 * through QuickCheckoutRNSPPrepaidActivity and PaymentModesActivity, and the result screen shows
 * either the top-up code or the failure reason. Stored top-ups then fill the history list. topUp
 * chains verify, pay, checkout and gateway, and returns whatever screen checkout starts, so each
 * test asserts success or failure itself. The gateway's paid answer is a static switch that is
 * reset after every test, and QuickBillRNSPPayment's static account id and order id are read and
 * set directly. Because the payment rows accumulate, checks look only at the newest row or clear
 * the table first.
 */
package consumerapp.bsmart.veldavex.cesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paynimo.android.payment.PaymentModesActivity;
import com.utils.PaymentDataBaseHandler;
import com.utils.PaymentsTopUPData;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import activities.jvnnl.Home;

/**
 * Prepaid top-up (job 11) and top-up history (job 12), from Home's prepaid button through the
 * gateway stand-in to the success or failure screen and the history list.
 */
public class PrepaidTopUpTest extends AppTestBase {

    /** A top-up code as the success screen shows it: 20 digits in groups of five. */
    private static final String SHOWN_CODE = "TOPUP CODE REFRENCE\n\\d{5} \\d{5} \\d{5} \\d{5}";

    /**
     * A test that sets the gateway to answer paid leaves the static switch set, so this resets it.
     */
    @After
    public void resetGateway() {
        PaymentModesActivity.setAnswerPaidForTests(false);
    }

    /** Opens the prepaid screen from Home's prepaid button. */
    private static QuickBillRNSPPayment openPrepaidScreen() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.quickRNSP).performClick();
        // The prepaid screen is built from the intent Home started on the tap.
        return Robolectric.buildActivity(QuickBillRNSPPayment.class, waitForStarted(home)).setup().get();
    }

    /** Types the account id and taps the verify button once. */
    private static void verify(QuickBillRNSPPayment screen, String accountId) {
        ((EditText) screen.findViewById(R.id.txtPassAccountid)).setText(accountId);
        // Taps only once; verified waits for the details, while verify on its own lets tests check
        // refusals.
        screen.findViewById(R.id.btnpay).performClick();
    }

    /** Opens the prepaid screen and waits until the account's details show. */
    private static QuickBillRNSPPayment verified(String accountId) {
        QuickBillRNSPPayment screen = openPrepaidScreen();
        verify(screen, accountId);
        View details = screen.findViewById(R.id.containerLayout);
        // The details container becomes visible only for a known prepaid account; a refusal leaves
        // it gone.
        waitUntil(() -> details.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Types the amount, agrees to the terms and taps pay. */
    private static void pay(QuickBillRNSPPayment screen, String amount) {
        ((EditText) screen.findViewById(R.id.enterAmtRNSPEditTextView)).setText(amount);
        ((CheckBox) screen.findViewById(R.id.agree)).setChecked(true);
        // The amount rules are applied on this tap: a refused amount shows a toast and starts
        // nothing.
        screen.findViewById(R.id.btnpayRNSP).performClick();
    }

    /**
     * Tops the account up through checkout and the gateway stand-in (paid or not), and returns
     * the screen checkout opens.
     */
    private static Activity topUp(String accountId, String amount, boolean paid) throws Exception {
        return topUp(verified(accountId), amount, paid);
    }

    /** Tops up the account the verified screen shows, as above. */
    private static Activity topUp(QuickBillRNSPPayment screen, String amount, boolean paid) throws Exception {
        pay(screen, amount);
        // Checkout is built from the intent the prepaid screen started, which carries the amount.
        Activity checkout = Robolectric.buildActivity(QuickCheckoutRNSPPrepaidActivity.class, waitForStarted(screen)).setup().get();
        // Set after checkout is set up but before the gateway is built, because the gateway reads
        // the switch when it runs.
        PaymentModesActivity.setAnswerPaidForTests(paid);
        Intent toGateway = shadowOf(checkout).getNextStartedActivity();
        Activity gateway = Robolectric.buildActivity(PaymentModesActivity.class, toGateway).setup().get();
        shadowOf(checkout).receiveResult(toGateway, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        Intent next = waitForStarted(checkout);
        // The next screen's class is read from the intent, so the same helper returns either the
        // success screen or the failure screen.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Taps OK on the alert dialog showing now. */
    private static void clickOk() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dismissal, so the next dialog check can't see this dialog again.
        waitUntil(() -> !dialog.isShowing());
    }

    /** The top-ups the payment database lists, newest first. */
    private static List<PaymentsTopUPData> storedTopUps() {
        PaymentDataBaseHandler db = new PaymentDataBaseHandler(app()).openToRead();
        List<PaymentsTopUPData> stored = db.getAllPaymentData();
        db.close();
        return stored;
    }

    /** Opens the top-up history from the prepaid screen and waits for its first row. */
    private static RecyclerView openHistory() {
        QuickBillRNSPPayment screen = openPrepaidScreen();
        screen.findViewById(R.id.btnTopcode).performClick();
        Activity history = Robolectric.buildActivity(QuickTopuPViewActivity.class, waitForStarted(screen)).setup().get();
        RecyclerView list = history.findViewById(R.id.topupcodeRecyclerview);
        // Rows appear only after the adapter loads, and waiting for a child means row 0 is laid
        // out.
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** The amount and code that a history row shows, as "amount code". */
    private static String row(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        // Spaces are removed from the shown code, so the code displayed in five-digit groups
        // compares equal to the stored plain digits.
        return ((TextView) row.findViewById(R.id.txtTopupAmount)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtTopupCode)).getText().toString().replace(" ", "");
    }

    @Test
    public void topUpShowsCodeFromServer() throws Exception {
        // Account 2510210003 gets its code in the top-up reply itself.
        Activity success = topUp("2510210003", "200", true);
        assertEquals(QuickPaymentRNSPSuccess.class, success.getClass());
        assertEquals("200", text(success, R.id.quicktextViewTransactionAmt));
        assertEquals(string(R.string.prepadeSucess), waitForDialogMessage());
        clickOk();
        // The shown code must match the label line followed by four groups of five digits.
        assertTrue(text(success, R.id.quicktextViewTopupCode).matches(SHOWN_CODE));
        // When the code is present, the status query button stays hidden.
        assertEquals(View.GONE, success.findViewById(R.id.topUpStatusBtn).getVisibility());
    }

    @Test
    public void codeMissingFromTopUpComesFromStatusQuery() throws Exception {
        // Account 2510210004's top-up comes back without a code, so the screen shows an empty code
        // and offers a status query.
        Activity success = topUp("2510210004", "300", true);
        assertEquals(string(R.string.prepadeSucess), waitForDialogMessage());
        clickOk();
        assertEquals("", text(success, R.id.quicktextViewTopupCode));
        View status = success.findViewById(R.id.topUpStatusBtn);
        assertEquals(View.VISIBLE, status.getVisibility());

        // The status query brings the code, which is shown after the same success message.
        status.performClick();
        assertEquals(string(R.string.prepadeSucess), waitForDialogMessage());
        clickOk();
        assertTrue(text(success, R.id.quicktextViewTopupCode).matches(SHOWN_CODE));
    }

    @Test
    public void failedPaymentShowsGatewayError() throws Exception {
        // The postpaid checkout's error is another screen's: it must not be what shows here.
        QuickCheckoutActivity.errorMessage = null;
        // With an unpaid answer, checkout goes to the prepaid failure screen.
        Activity failure = topUp("2510210003", "200", false);
        assertEquals(QuickPaymentRNSPFailure.class, failure.getClass());
        assertEquals("No payment taken: this payment gateway is a stand-in",
                text(failure, R.id.quicktextViewTransactionFailReason));
    }

    /** Issue 19: the server's reason for a refused top-up shows. */
    @Test
    public void refusedTopUpShowsTheServersReason() throws Exception {
        QuickBillRNSPPayment screen = verified("2510210003");
        // Overwriting the static account after verification makes the top-up order carry an
        // account the server refuses.
        QuickBillRNSPPayment.cons_accountid = "2510299999"; // an account the server does not know
        topUp(screen, "200", true);
        // The dialog shows the server's refusal text unchanged.
        assertEquals("Unknown account 2510299999", waitForDialogMessage());
    }

    /** Issue 19: an id typed after the verified one is refused, and the order is for the shown account. */
    @Test
    public void orderIsForTheVerifiedAccount() {
        QuickBillRNSPPayment screen = verified("2510210003");
        // A second verify with another id is refused while 2510210003 stays on screen.
        verify(screen, "2510210004");
        assertEquals(string(R.string.enterPrepaidaccid), waitForDialogMessage());
        clickOk();
        pay(screen, "200");
        waitForStarted(screen);
        // The server's order under the stored CUS_OrderID must be for the account on screen, not
        // the one typed last.
        assertEquals("2510210003", server.order(QuickBillRNSPPayment.CUS_OrderID).optString("accountId"));
    }

    @Test
    public void amountRulesRefuseBadAmounts() {
        QuickBillRNSPPayment screen = verified("2510210003");
        // Each refused amount shows its own toast, which is read right after that tap, before the
        // next pay overwrites it.
        pay(screen, "150");
        assertEquals("Outstanding amount must be greater than Rs.150", ShadowToast.getTextOfLatestToast());
        pay(screen, "5005");
        assertEquals("Amout is greater than 5000Rs, please add 10 RS", ShadowToast.getTextOfLatestToast());
        pay(screen, "15010");
        assertEquals("Amout is greater than 15000Rs,it only add 50 RS", ShadowToast.getTextOfLatestToast());
        // None of the three refused taps started a screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // 15050 passes every rule and reaches checkout, with the amount unchanged in the
        // payableAmount extra.
        pay(screen, "15050");
        Intent next = waitForStarted(screen);
        assertEquals(QuickCheckoutRNSPPrepaidActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("15050", next.getStringExtra("payableAmount"));
    }

    @Test
    public void nonPrepaidOrUnknownAccountRefused() {
        QuickBillRNSPPayment screen = openPrepaidScreen();
        // 1510110001 is a known account that is not prepaid, so it gets the not-prepaid message.
        verify(screen, "1510110001");
        assertEquals(string(R.string.notAprepaid), waitForDialogMessage());
        clickOk();
        verify(screen, "9999999999");
        assertEquals(string(R.string.invalidaccid), waitForDialogMessage());
        // After both refusals the details stay hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.containerLayout).getVisibility());
    }

    @Test
    public void topUpButtonListsStoredCodes() throws Exception {
        Activity success = topUp("2510210003", "200", true);
        waitForDialogMessage();
        clickOk();
        // Strips the label line and the spaces, leaving the digits as they are stored.
        String code = text(success, R.id.quicktextViewTopupCode).replace("TOPUP CODE REFRENCE\n", "").replace(" ", "");
        // The list holds the top-ups whose upload went through, newest first; wait for that
        // upload. (The payments database outlives a test: older top-ups may be listed below.)
        waitUntil(() -> {
            List<PaymentsTopUPData> stored = storedTopUps();
            return !stored.isEmpty() && code.equals(stored.get(0).getTopupCode());
        });
        // A history row shows the amount with the rupee sign, followed by the code.
        assertEquals("₹ 200 " + code, row(openHistory(), 0));
    }

    /** Issue 11: a stored bill payment is not listed when a late top-up code arrives. */
    @Test
    public void historyAfterBillPaymentAndLateCodeListsTopUpsOnly() throws Exception {
        // The table is cleared so only this test's rows can be listed.
        PaymentDataBaseHandler db = new PaymentDataBaseHandler(app()).openToWrite();
        db.deleteAll();
        db.close();
        PaymentModesActivity.setAnswerPaidForTests(true);
        // A paid quick-bill payment is made first through QuickPayTest's helpers, so the database
        // holds a bill payment next to the top-up.
        QuickCheckoutActivity billCheckout = QuickPayTest.quickCheckout();
        QuickPayTest.gateway(billCheckout);
        waitForStarted(billCheckout);
        // The bill's gateway start is still listed; the top-up's waits must not take it.
        shadowOf(billCheckout).clearNextStartedActivities();
        Activity success = topUp("2510210004", "1200", true);
        waitForDialogMessage();
        clickOk();
        // Waits until one top-up is listed; the bill payment must not count toward that one.
        waitUntil(() -> storedTopUps().size() == 1);
        // This account's top-up has no code yet, so the status button is shown and fetches the
        // late code.
        success.findViewById(R.id.topUpStatusBtn).performClick();
        waitForDialogMessage();
        clickOk();
        // The status answer starts another upload: the history opens once its answer is applied.
        waitForBackgroundTasks();

        String code = text(success, R.id.quicktextViewTopupCode).replace("TOPUP CODE REFRENCE\n", "").replace(" ", "");
        RecyclerView list = openHistory();
        // Exactly one row: the late code did not bring the bill payment into the list.
        assertEquals(1, list.getChildCount());
        assertEquals("₹ 1200 " + code, row(list, 0));
    }
}
