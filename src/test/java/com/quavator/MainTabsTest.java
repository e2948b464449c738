/*
 * Tests the launch path from the guide pages through the splash to the main screen. It also covers
 * automatic login from the token kept in the "config" preferences, and the bottom bar's tabs for
 * buyers and sellers. Further tests check the double back press that leaves the app, and that
 * pausing and resuming the main screen leaves the number of live Volley dispatcher threads
 * unchanged. shown treats a fragment as shown only if it exists under its tag and is visible;
 * config opens the "config" preferences file.
 */
package com.quavator;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.quavator.activity.IndexActivity;
import com.quavator.activity.SplashActiviay;
import com.quavator.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The launch, the auto-login from a saved token and the bottom bar's tabs. */
public class MainTabsTest extends BackendCase {
    @Test
    public void secondLaunchSkipsTheGuidePages() throws Exception {
        IndexActivity first = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ViewPager pager = first.findViewById(R.id.viewpager);
        // The pager is moved to item 3, and a touch down on iv_toIndexActivity, found from the
        // pager's root view, leads to the splash.
        pager.setCurrentItem(3);
        pager.getRootView().findViewById(R.id.iv_toIndexActivity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Screens.next(first, SplashActiviay.class);

        IndexActivity second = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // On the second start the pager gets no adapter and the splash opens directly, so the
        // first pass must have kept a record that the guide was seen.
        assertNull(((ViewPager) second.findViewById(R.id.viewpager)).getAdapter());
        SplashActiviay splash = Screens.next(second, SplashActiviay.class);
        // Idling the main looper for two seconds lets the splash move on to the main screen, which
        // opens on the home fragment.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = Screens.next(splash, MainActivity.class);
        assertTrue(shown(main, "homeFragment"));
    }

    @Test
    public void savedTokenLogsInAgainAndTheBadgeCountsTheCart() throws Exception {
        Store.User user = backend.store.user("13800000001");
        String saved = Screens.logIn(backend, "13800000001");
        // a new start: the app holds only what the preferences hold
        MyApplication.getApplication().setEnterprise("");
        MainActivity main = Screens.startMain().get();
        TextView badge = main.findViewById(R.id.app_foot_badge);
        Screens.waitFor(() -> user.enterprise.equals(MyApplication.getApplication().getEnterprise()) && badge.getVisibility() == View.VISIBLE);
        String session = MyApplication.getApplication().getSessionID();
        // Auto-login gives a session id different from the value logIn returned. The store maps
        // that session, and the token now in the preferences, to the same user, and the badge
        // shows 62 for this user's cart.
        assertNotEquals(saved, session);
        assertSame(user, backend.store.sessions.get(session));
        assertSame(user, backend.store.tokens.get(config(main).getString("token", "")));
        assertEquals("62", badge.getText().toString());
    }

    @Test
    public void unknownTokenLeavesTheUserLoggedOut() throws Exception {
        Screens.logIn(backend, "13800000001");
        // the server has forgotten the saved token and session
        backend.store.tokens.clear();
        backend.store.sessions.clear();
        MainActivity main = Screens.startMain().get();
        // With the store's tokens and sessions cleared, auto-login fails and the app's session id
        // ends up empty.
        Screens.waitFor(() -> MyApplication.getApplication().getSessionID().isEmpty());
        // the cart badge asked with the saved session too
        Thread.sleep(300);
        // After the 300 ms sleep, idling the main looper runs whatever callbacks are pending
        // before the badge and the me tab are checked, and the store must still hold no session.
        ShadowLooper.idleMainLooper();
        main.appFootView.findViewWithTag("4").performClick();
        ShadowLooper.idleMainLooper();
        View me = main.getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView();
        assertTrue(backend.store.sessions.isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.app_foot_badge).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.no_login).getVisibility());
    }

    @Test
    public void buyerTabsSwitchAndBackTwiceLeaves() throws Exception {
        MainActivity main = Screens.startMain().get();
        for (String tab : new String[]{"5", "6", "7", "8"}) {
            // Without a login, the seller tabs 5 to 8 are hidden.
            assertEquals(View.GONE, main.appFootView.findViewWithTag(tab).getVisibility());
        }
        main.appFootView.findViewWithTag("3").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, "shoppingCarFragment"));
        assertFalse(shown(main, "homeFragment"));
        main.appFootView.findViewWithTag("4").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, "userInfoFragment"));
        assertFalse(shown(main, "shoppingCarFragment"));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows this toast and leaves the activity running.
        assertEquals("再点一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // The replacement manager allows every permission check but throws on exit. A System.exit
        // call from the second back press therefore ends in a SecurityException, checked for
        // status 0, instead of ending the test JVM, and the old manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException left) {
            assertEquals("exit 0", left.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity has been finished by the second press as well.
        assertTrue(main.isFinishing());
    }

    @Test
    public void sellerSeesTheSellerTabs() throws Exception {
        Screens.logIn(backend, "13800000002");
        MainActivity main = Screens.startMain().get();
        assertTrue(shown(main, "Seller_HomePageFragment"));
        // A seller has the buyer tabs 0, 3 and 4 hidden, and each of tabs 6 to 8 shows its own
        // fragment; tab[1] is the assertion message, so a failure names the fragment.
        for (String tab : new String[]{"0", "3", "4"}) {
            assertEquals(View.GONE, main.appFootView.findViewWithTag(tab).getVisibility());
        }
        String[][] tabs = {{"6", "mOrderDetailedFragment"}, {"7", "mStoreManageFragment"}, {"8", "mClientManageFragment"}};
        for (String[] tab : tabs) {
            main.appFootView.findViewWithTag(tab[0]).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(tab[1], shown(main, tab[1]));
        }
    }

    @Test
    public void goShoppingFromAnEmptyOrderListShowsTheHomePage() throws Exception {
        // Starting main with ShowFragment set to "searchGoodsFragment" still shows home, with
        // every ad from the store's list "2".
        Intent intent = new Intent(MyApplication.getApplication(), MainActivity.class).putExtra("ShowFragment", "searchGoodsFragment");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(main, "homeFragment"));
        ListView ads = main.findViewById(R.id.lv_home_adv_two);
        Screens.waitFor(() -> ads.getAdapter() != null);
        assertEquals(backend.store.ads.get("2").size(), ads.getAdapter().getCount());
    }

    private static boolean shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that has been added but is hidden counts as not shown.
        return fragment != null && fragment.isVisible();
    }

    private static android.content.SharedPreferences config(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void resumingTheTabsStartsNoNewRequestThreads() throws Exception {
        Screens.logIn(backend, "13800000001");
        ActivityController<MainActivity> main = Screens.startMain();
        // The count before the two pause and resume cycles must equal the count after, so resuming
        // must leave no extra dispatchers alive.
        long threads = volleyThreads();
        main.pause().resume().pause().resume();
        assertEquals(threads, volleyThreads());
    }

    private static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads across the whole JVM, not only those
        // started by this test.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }
}
