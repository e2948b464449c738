package com.quavator;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavator.activity.AboutActivity;
import com.quavator.activity.FeedbackActivity;
import com.quavator.activity.SettingsActivity;
import com.quavator.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SettingsActivity (更多), opened from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static SettingsActivity openSettings(ActivityController<MainActivity> main) {
        main.get().appFootView.findViewWithTag("4").performClick();
        ShadowLooper.idleMainLooper();
        MeTabTest.meTab(main.get()).findViewById(R.id.settings).performClick();
        SettingsActivity settings = Screens.next(main.get(), SettingsActivity.class);
        main.pause().stop();
        return settings;
    }

    @Test
    public void settingsChecksForUpdatesSharesOpensAboutAndFeedbackAndLogsOut() throws Exception {
        Screens.logIn(backend, "13800000001");
        ActivityController<MainActivity> main = Screens.startMain();
        SettingsActivity settings = openSettings(main);
        assertEquals(View.GONE, settings.findViewById(R.id.identity_switch).getVisibility());

        settings.findViewById(R.id.testing_the_new_version).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        Intent shared = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.market.example/qrcode.php"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.about_us).performClick();
        AboutActivity about = Screens.next(settings, AboutActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        settings.findViewById(R.id.feedback).performClick();
        Screens.next(settings, FeedbackActivity.class);

        settings.findViewById(R.id.drop_out).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("", settings.getSharedPreferences("config", Context.MODE_PRIVATE).getString("sessionId", null));
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        View me = MeTabTest.meTab(main.get());
        assertEquals(View.VISIBLE, me.findViewById(R.id.no_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.user_name).getVisibility());
    }

    @Test
    public void aSellerSwitchesToTheBuyerPagesAndBackToTheSellerTabs() throws Exception {
        Screens.logIn(backend, "13800000002");
        MainActivity sellerMain = Screens.startMain().get();
        sellerMain.getSupportFragmentManager().findFragmentByTag("Seller_HomePageFragment").getView()
                .findViewById(R.id.tv_switch_to_buyer).performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(sellerMain).getNextStartedActivity()).setup();
        assertTrue(main.get().appFootView.findViewWithTag("4").isShown());

        SettingsActivity settings = openSettings(main);
        TextView identitySwitch = settings.findViewById(R.id.identity_switch);
        assertTrue(identitySwitch.isShown());
        assertEquals("查看卖家管理", identitySwitch.getText().toString());
        identitySwitch.performClick();
        assertTrue(settings.isFinishing());
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(main.get().appFootView.findViewWithTag("5").isShown());
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("Seller_HomePageFragment").isVisible());
    }
}
