/*
 * Drives BuyPlansActivity under Robolectric against the backend server from Host.start, clicking
 * its views and filling its cards. It then checks snackbars, dialogs, view visibility, the
 * requests the server saw, and the stored registered and promode flags. Helpers wrap the shared
 * steps: open builds a new activity, form fills the register or login card, until waits for a
 * snackbar to appear and then go, and register does a whole sign-up. Server accounts, which
 * Host.start does not clear, and the static G.promode and IabHelper answer carry between tests. So
 * each test takes a fresh email, and tearDown resets the statics.
 */
package ir.lantetra.parvazyar.BuyPlans;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import ir.lantetra.parvazyar.G;
import ir.lantetra.parvazyar.Host;
import ir.lantetra.parvazyar.JalaliCalendar;
import ir.lantetra.parvazyar.R;
import stub.BackendServer;
import util.IabHelper;

import static ir.lantetra.parvazyar.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyPlansActivityTest {

    /**
     * Together with System.nanoTime in setUp, this makes each test's email new, so an account the
     * server kept from an earlier test never turns a registration into a refusal.
     */
    static int accounts = 0;
    BackendServer server;
    BuyPlansActivity activity;
    String email;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        email = "user" + (++accounts) + "-" + System.nanoTime() + "@mail.example";
    }

    @After
    public void tearDown() {
        // Both are static, so a test that paid would otherwise leave later tests paid and in pro
        // mode.
        IabHelper.answerPaid(false);
        G.promode = false;
    }

    BuyPlansActivity open() {
        // Each call replaces the field, so every later lookup and helper works on the newest
        // activity.
        activity = Robolectric.buildActivity(BuyPlansActivity.class).setup().get();
        return activity;
    }

    // the text of the newest snackbar under view
    static String last(View view) {
        // Searches depth first, and a later match overwrites an earlier one, so the last snackbar
        // text in view order wins; returns null when there is none.
        String found = null;
        if (view.getId() == com.google.android.material.R.id.snackbar_text)
            found = ((TextView) view).getText().toString();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String inner = last(((ViewGroup) view).getChildAt(i));
                if (inner != null)
                    found = inner;
            }
        return found;
    }

    // Waits for the snackbar, then lets it time out: the snackbar manager holds a queued one only
    // weakly, so one queued behind it could be collected before its turn.
    void until(String snackbar) throws Exception {
        Host.until(() -> snackbar.equals(last(activity.getWindow().getDecorView())));
        // Four seconds of looper time pass here without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    // fills the register or login card and taps done
    void form(int button, String mail, String phone) throws Exception {
        // The card is opened only when no email field is shown, so a refused attempt refills the
        // card that stayed open.
        if (activity.findViewById(R.id.email) == null) {
            activity.findViewById(button).performClick();
            Host.until(() -> activity.findViewById(R.id.email) != null);
        }
        ((EditText) activity.findViewById(R.id.email)).setText(mail);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.done_fragment).performClick();
    }

    void register() throws Exception {
        form(R.id.reg_btn, email, "09123456789");
        until("ثبت نام با موفقیت انجام شد");
        // The card closes after success; waiting for that keeps the next step from finding the old
        // fields.
        Host.until(() -> activity.findViewById(R.id.email) == null);
    }

    @Test
    public void offlineOffersWifiAndDataSettings() throws Exception {
        // The networks go away before open, so the activity starts offline and offers the settings
        // buttons.
        Host.offline();
        open();
        Host.until(() -> activity.findViewById(R.id.wifi) != null);
        activity.findViewById(R.id.wifi).performClick();
        // getNextStartedActivity gives the intent that the click started, without leaving the
        // test.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // A second, fresh activity starts from the same offline state to try the other button.
        open();
        Host.until(() -> activity.findViewById(R.id.data) != null);
        activity.findViewById(R.id.data).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void onlineShowsPricesAndAsksToRegister() throws Exception {
        open();
        // The twelve-month price is waited for before any price is read.
        Host.until(() -> !text(activity.getWindow().getDecorView(), R.id.cln12txt).isEmpty());
        View screen = activity.getWindow().getDecorView();
        assertEquals("۱۰,۰۰۰ تومان", text(screen, R.id.cln1txt));
        assertEquals("۲۵,۰۰۰ تومان", text(screen, R.id.cln3txt));
        assertEquals("۴۵,۰۰۰ تومان", text(screen, R.id.cln6txt));
        assertEquals("۸۰,۰۰۰ تومان", text(screen, R.id.cln12txt));
        // The user is not registered yet: the register card shows, login stays hidden and the
        // one-month plan takes no clicks.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.important_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertFalse(activity.findViewById(R.id.month1).isClickable());

        // More info opens a layout whose rel view closes it again.
        activity.findViewById(R.id.moreinfo).performClick();
        Host.until(() -> activity.findViewById(R.id.rel) != null);
        activity.findViewById(R.id.rel).performClick();
        Host.until(() -> activity.findViewById(R.id.rel) == null);
    }

    @Test
    public void serverDownShowsConnectionErrors() throws Exception {
        // The finally block brings the server back, so later tests, which share it, are not left
        // with it down.
        server.down();
        try {
            open();
            Host.until(() -> text(activity.getWindow().getDecorView(), R.id.cln1txt).equals("خطا در ارتباط با سرویس دهنده"));
            // Registration then fails with a snackbar, leaves the card open and stores no
            // registered flag.
            form(R.id.reg_btn, email, "09123456789");
            until("خطا در ارتباط با سرور");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.card).getVisibility());
            assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("registered", false));
        } finally {
            server.up();
        }
    }

    @Test
    public void registerChecksTheFieldsThenRegistersOnce() throws Exception {
        open();
        // Refused in turn are a string with no email shape, an email with a leading space, a
        // ten-digit phone and an eleven-letter phone; each sets an error on the named field and
        // sends no register request.
        String[][] refused = {{"not-an-email", "09123456789", "email"}, {" " + email, "09123456789", "email"},
                {email, "0912345678", "phone"}, {email, "abcdefghijk", "phone"}};
        for (String[] c : refused) {
            form(R.id.reg_btn, c[0], c[1]);
            EditText field = activity.findViewById(c[2].equals("email") ? R.id.email : R.id.phone);
            assertTrue(c[0] + " " + c[1], field.getError() != null);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.card).getVisibility());
        }
        assertFalse(server.requests.contains("/register.php"));

        // An eleven-character number with a hyphen passes, unlike the ten digits or eleven letters
        // above.
        form(R.id.reg_btn, email, "0912-345678");
        until("ثبت نام با موفقیت انجام شد");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        // After success, the account line shows the free account label and the registered flag is
        // stored.
        Host.until(() -> text(activity.getWindow().getDecorView(), R.id.acctxt).equals("اکانت رایگان"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("registered", false));

        // The same email a second time is answered as already registered.
        form(R.id.reg_btn, email, "0912-345678");
        until("ثبت نام قبلا انجام شده است");
    }

    @Test
    public void logoutAsksThenLoginWorksOnce() throws Exception {
        open();
        register();

        activity.findViewById(R.id.logout).performClick();
        Host.until(() -> activity.findViewById(R.id.no) != null);
        // Answering no closes the question and keeps the user logged in.
        activity.findViewById(R.id.no).performClick();
        Host.until(() -> activity.findViewById(R.id.no) == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());

        // each answer still lands after its card was closed with no or Back
        server.held.put("/logout.php", 1000);
        activity.findViewById(R.id.logout).performClick();
        Host.until(() -> activity.findViewById(R.id.yes) != null);
        activity.findViewById(R.id.yes).performClick();
        activity.findViewById(R.id.no).performClick();
        until("شما خارج شدید");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("registered", true));

        server.held.put("/login.php", 1000);
        form(R.id.login_btn, email, "09123456789");
        // Back closes the login card while the delayed login answer is still on its way.
        activity.getOnBackPressedDispatcher().onBackPressed();
        until("خوش آمدید");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertNull(activity.findViewById(R.id.email));

        // A second login for the same account is refused as already logged in.
        form(R.id.login_btn, email, "09123456789");
        until("شما قبلا وارد شده اید");
    }

    @Test
    public void planPurchaseIsAnsweredUnpaidUnlessATestPays() throws Exception {
        open();
        register();
        // Without a paid answer, the one-month purchase ends in a dialog; the expiry check is
        // sent, but no buy request, and pro mode stays off.
        activity.findViewById(R.id.month1).performClick();
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("مشکلی در ارتباط با کافه بازار پیش آمده لطفا با پشتیبانی تماس بگیرید",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertTrue(server.requests.contains("/checkexpire.php"));
        assertFalse(server.requests.contains("/buy.php"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("promode", false));

        // With a paid answer, the three-month purchase succeeds and turns pro mode on, both in G
        // and in the stored preference.
        IabHelper.answerPaid(true);
        activity.findViewById(R.id.month3).performClick();
        until("حساب شما تمدید شد");
        assertTrue(G.promode);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("promode", false));
        int month = LocalDate.now().plusMonths(1).getMonthValue();
        String expiry = JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(month, month, month)).toString();
        Host.until(() -> text(activity.getWindow().getDecorView(), R.id.acctxt).equals("معتبر تا تاریخ : " + expiry));

        // while a plan runs, another is refused
        activity.findViewById(R.id.month6).performClick();
        until("اعتبار حساب شما تمام نشده است.");

        // logging out leaves pro mode, also for the next start; logging in finds the running plan
        // again, even when the answer comes after the login card has closed
        activity.findViewById(R.id.logout).performClick();
        Host.until(() -> activity.findViewById(R.id.yes) != null);
        activity.findViewById(R.id.yes).performClick();
        until("شما خارج شدید");
        // The question card is gone once the logout answer is in.
        assertNull(activity.findViewById(R.id.yes));
        assertFalse(G.promode);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("promode", true));
        // The expiry check is held back a second, so pro mode returns only after the welcome; both
        // flags are polled together.
        server.held.put("/checkexpire.php", 1000);
        form(R.id.login_btn, email, "09123456789");
        until("خوش آمدید");
        Host.until(() -> G.promode && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("promode", false));

        // a new visit shows the running plan's expiry under its label
        open();
        Host.until(() -> text(activity.getWindow().getDecorView(), R.id.acctxt).equals("معتبر تا تاریخ : " + expiry));
    }
}
