/*
 * Tests the me tab of MainActivity against the stub server that BackendCase holds in backend,
 * covering logging in from the tab, the settings screen and the feedback screen. Each test seeds
 * or logs in through backend and the Screens helpers, starts MainActivity, and finds the tab's
 * view through the fragment tagged "userInfoFragment". Taps are checked by reading the intent that
 * Robolectric's activity shadow recorded. Voice input takes its text from the "iflytek.heard"
 * system property, which forgetSpeech clears after every test.
 */
package com.quavator;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavator.activity.AboutActivity;
import com.quavator.activity.ConcernAboutMeActivity;
import com.quavator.activity.DeliveryAddressActivity;
import com.quavator.activity.FeedbackActivity;
import com.quavator.activity.HistoryListActivity;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.MyCenterTradeActivity;
import com.quavator.activity.SettingsActivity;
import com.quavator.stub.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab (UserInfoFragment, MainActivity's tab 4), logging in from it, its settings (更多) and feedback. */
public class MeTabTest extends BackendCase {
    /**
     * TYPED has 9 characters and HEARD has 15, so TYPED alone is refused by the feedback check,
     * while together they make 24, the "24/200" the counter must show.
     */
    private static final String TYPED = "商品很全价格也实惠";
    private static final String HEARD = "希望增加按区域筛选批发商的功能";

    /**
     * Clearing the property after every test keeps one test's speech text from reaching a later
     * test's voice input.
     */
    @After
    public void forgetSpeech() {
        System.clearProperty("iflytek.heard");
    }

    /**
     * Throws NullPointerException if the tab's fragment has not been added yet, so callers first
     * show tab "4".
     */
    private static View meTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView();
    }

    private static String text(View me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /** Taps the view and checks which screen it asks for. */
    private static void assertOpens(MainActivity main, int id, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order; if the click started nothing, next is null and getComponent throws.
        meTab(main).findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theMeTabShowsTheUserAndHisOrdersByStatusAndOpensHisLists() throws Exception {
        // Moving this stub order to status "5" before logging in is what makes the last count read
        // 2.
        backend.store.order("202612021015000002").status = "5";
        Screens.logIn(backend, "13800000001");
        MainActivity main = Screens.mainOnTab("4").get();
        View me = meTab(main);
        // The counts arrive from the server after the tab shows, so the test polls until the last
        // one changes before reading all four.
        Screens.waitFor(() -> "2".equals(text(me, R.id.yiquxiao_num)));
        assertEquals(Arrays.asList("1", "1", "1", "2"), Arrays.asList(text(me, R.id.daifukuan_num),
                text(me, R.id.daifahuo_num), text(me, R.id.yishouhuo_num), text(me, R.id.yiquxiao_num)));
        assertTrue(Screens.visibleTexts(me).containsAll(Arrays.asList("张三", "渝中张记便利店")));
        // Each assertOpens consumes one recorded start, so the five taps are checked in the order
        // they happen.
        assertOpens(main, R.id.tv_transaction, MyCenterTradeActivity.class);
        assertOpens(main, R.id.tv_favorite, ConcernAboutMeActivity.class);
        assertOpens(main, R.id.tv_history, HistoryListActivity.class);
        assertOpens(main, R.id.tv_address, DeliveryAddressActivity.class);
        assertOpens(main, R.id.settings, SettingsActivity.class);
    }

    @Test
    public void loggedOutEveryItemAsksToLogIn() {
        MainActivity main = Screens.mainOnTab("4").get();
        // With no login the tab shows the no_login view, and the loop below expects every item to
        // lead to LoginActivity instead of its own screen.
        assertEquals(View.VISIBLE, meTab(main).findViewById(R.id.no_login).getVisibility());
        for (int id : new int[]{R.id.tv_transaction, R.id.tv_favorite, R.id.tv_history, R.id.tv_address, R.id.settings}) {
            assertOpens(main, id, LoginActivity.class);
        }
    }

    @Test
    public void loginNeedsAPhoneAndAPasswordAndASellerGetsTheSellerTabs() throws Exception {
        ActivityController<MainActivity> main = Screens.mainOnTab("4");
        meTab(main.get()).findViewById(R.id.no_login).performClick();
        LoginActivity login = Screens.next(main.get(), LoginActivity.class);
        // MainActivity is paused and stopped by hand, as LoginActivity now stands in front of it.
        main.pause().stop();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText password = login.findViewById(R.id.et_password);
        // With only a password, and then with only a phone, the login button stays disabled, so
        // both fields are needed.
        password.setText("123456");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        phone.setText("13800000002");
        password.setText("");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        LoginTest.logIn(login, "13800000002", "123456");
        Screens.waitFor(login::isFinishing);
        // Bringing MainActivity back after login lets it rebuild its tabs for the seller account.
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("Seller_HomePageFragment").isVisible());
        // A tab is expected shown exactly when its tag sorts at or after "5": "3".compareTo("5")
        // is negative, so tab 3 must be hidden, while "7" must be shown; the tag doubles as the
        // failure message.
        for (String tab : new String[]{"0", "3", "4", "5", "6", "7", "8"}) {
            assertEquals(tab, tab.compareTo("5") >= 0, main.get().appFootView.findViewWithTag(tab).isShown());
        }
    }

    /**
     * Switches to tab "4", idles the looper so the tab's fragment is shown, then taps settings;
     * the caller must be logged in, or the tap starts LoginActivity and Screens.next fails.
     */
    private static SettingsActivity openSettings(ActivityController<MainActivity> main) {
        main.get().appFootView.findViewWithTag("4").performClick();
        ShadowLooper.idleMainLooper();
        meTab(main.get()).findViewById(R.id.settings).performClick();
        SettingsActivity settings = Screens.next(main.get(), SettingsActivity.class);
        main.pause().stop();
        return settings;
    }

    @Test
    public void settingsChecksForUpdatesSharesOpensAboutAndFeedbackAndLogsOut() throws Exception {
        Screens.logIn(backend, "13800000001");
        ActivityController<MainActivity> main = Screens.startMain();
        SettingsActivity settings = openSettings(main);
        // For this buyer-only account the identity switch is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.identity_switch).getVisibility());

        settings.findViewById(R.id.testing_the_new_version).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        // The share tap starts a chooser whose EXTRA_INTENT carries the actual share intent, and
        // its text must hold the stub's qrcode page address.
        Intent shared = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.market.example/qrcode.php"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.about_us).performClick();
        AboutActivity about = Screens.next(settings, AboutActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        settings.findViewById(R.id.feedback).performClick();
        Screens.next(settings, FeedbackActivity.class);

        // Logging out finishes settings and leaves sessionId stored as an empty string rather than
        // removed, since removal would return the null default.
        settings.findViewById(R.id.drop_out).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", settings.getSharedPreferences("config", Context.MODE_PRIVATE).getString("sessionId", null));
        // On returning, MainActivity must show the logged-out tab: no_login shown and the user
        // name gone.
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        View me = meTab(main.get());
        assertEquals(View.VISIBLE, me.findViewById(R.id.no_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.user_name).getVisibility());
    }

    @Test
    public void aSellerSwitchesToTheBuyerPagesAndBackToTheSellerTabs() throws Exception {
        Screens.logIn(backend, "13800000002");
        MainActivity sellerMain = Screens.startMain().get();
        sellerMain.getSupportFragmentManager().findFragmentByTag("Seller_HomePageFragment").getView()
                .findViewById(R.id.tv_switch_to_buyer).performClick();
        // The switch starts a new MainActivity, so the test builds one from that recorded intent
        // and carries on with it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(sellerMain).getNextStartedActivity()).setup();
        assertTrue(main.get().appFootView.findViewWithTag("4").isShown());

        SettingsActivity settings = openSettings(main);
        TextView identitySwitch = settings.findViewById(R.id.identity_switch);
        // For a seller account the identity switch is shown and, once tapped, finishes settings
        // and returns to the seller footer and home page.
        assertTrue(identitySwitch.isShown());
        assertEquals("查看卖家管理", identitySwitch.getText().toString());
        identitySwitch.performClick();
        assertTrue(settings.isFinishing());
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(main.get().appFootView.findViewWithTag("5").isShown());
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("Seller_HomePageFragment").isVisible());
    }

    @Test
    public void typedAndSpokenFeedbackIsSentOnceLongEnough() throws Exception {
        Screens.logIn(backend, "13800000001");
        SettingsActivity settings = openSettings(Screens.startMain());
        settings.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = Screens.next(settings, FeedbackActivity.class);
        EditText text = feedback.findViewById(R.id.et_company_introduce);
        text.setText(TYPED);
        feedback.findViewById(R.id.done).performClick();
        // Nine typed characters are below the range the toast quotes, so nothing is sent.
        assertEquals("请填写您的反馈信息（20-200字）", ShadowToast.getTextOfLatestToast());

        // The property must be set before the tap, since voice input takes its text from it.
        System.setProperty("iflytek.heard", HEARD);
        feedback.findViewById(R.id.voice_input).performClick();
        ShadowLooper.idleMainLooper();
        // The heard text is appended after the typed text, and the listening indicator is hidden
        // once it arrives.
        assertEquals(TYPED + HEARD, text.getText().toString());
        assertEquals(View.GONE, feedback.findViewById(R.id.voice_inputing).getVisibility());
        assertTrue(Screens.visibleTexts(feedback.getWindow().getDecorView()).contains("24/200"));

        feedback.findViewById(R.id.done).performClick();
        Screens.waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The stub keeps the sent feedback with the logged-in user's id and the full 24-character
        // text.
        Store.Feedback held = backend.store.feedback.get(0);
        assertEquals(backend.store.user("13800000001").id, held.userId);
        assertEquals(TYPED + HEARD, held.content);
    }

    @Test
    public void finishingVoiceInputBeforeSpeechKeepsTheTypedText() {
        // Built directly, without login or server traffic; the speech property is unset here, so
        // voice input hears nothing.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.et_company_introduce);
        text.setText(TYPED);
        feedback.findViewById(R.id.voice_input).performClick();
        // Finishing or cancelling the voice input before any speech leaves the typed text as it
        // was.
        feedback.findViewById(R.id.tv_voice_finish).performClick();
        assertEquals(TYPED, text.getText().toString());
        feedback.findViewById(R.id.voice_input).performClick();
        feedback.findViewById(R.id.tv_voice_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TYPED, text.getText().toString());
    }
}
