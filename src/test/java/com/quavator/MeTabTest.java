package com.quavator;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavator.activity.ConcernAboutMeActivity;
import com.quavator.activity.DeliveryAddressActivity;
import com.quavator.activity.HistoryListActivity;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.MyCenterTradeActivity;
import com.quavator.activity.SettingsActivity;
import com.quavator.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab (UserInfoFragment, MainActivity's tab 4), and logging in from it. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static View meTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView();
    }

    private static String text(View me, int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /** Taps the view and checks which screen it asks for. */
    private static void assertOpens(MainActivity main, int id, Class<?> screen) {
        meTab(main).findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theMeTabShowsTheUserAndHisOrdersByStatusAndOpensHisLists() throws Exception {
        Screens.logIn(backend, "13800000001");
        MainActivity main = Screens.mainOnTab("4").get();
        View me = meTab(main);
        Screens.waitFor(() -> "2".equals(text(me, R.id.daifukuan_num)));
        assertEquals(Arrays.asList("2", "1", "1", "1"), Arrays.asList(text(me, R.id.daifukuan_num),
                text(me, R.id.daifahuo_num), text(me, R.id.yishouhuo_num), text(me, R.id.yiquxiao_num)));
        assertTrue(Screens.visibleTexts(me).containsAll(Arrays.asList("张三", "渝中张记便利店")));
        assertOpens(main, R.id.tv_transaction, MyCenterTradeActivity.class);
        assertOpens(main, R.id.tv_favorite, ConcernAboutMeActivity.class);
        assertOpens(main, R.id.tv_history, HistoryListActivity.class);
        assertOpens(main, R.id.tv_address, DeliveryAddressActivity.class);
        assertOpens(main, R.id.settings, SettingsActivity.class);
    }

    @Test
    public void loggedOutEveryItemAsksToLogIn() {
        MainActivity main = Screens.mainOnTab("4").get();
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
        main.pause().stop();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText password = login.findViewById(R.id.et_password);
        password.setText("123456");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        phone.setText("13800000002");
        password.setText("");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        LoginTest.logIn(login, "13800000002", "123456");
        Screens.waitFor(login::isFinishing);
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("Seller_HomePageFragment").isVisible());
        for (String tab : new String[]{"0", "3", "4", "5", "6", "7", "8"}) {
            assertEquals(tab, tab.compareTo("5") >= 0, main.get().appFootView.findViewWithTag(tab).isShown());
        }
    }
}
