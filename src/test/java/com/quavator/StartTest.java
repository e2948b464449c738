/*
 * Walks the first launch end to end against the backend stub that BackendCase provides as backend.
 * It goes through the four-page guide in IndexActivity, presses the enter button on its last page,
 * then passes SplashActiviay and reaches MainActivity. There the home fragment must list exactly
 * the ads the stub store keeps under key "2" and show the first one's title.
 */
package com.quavator;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quavator.activity.IndexActivity;
import com.quavator.activity.SplashActiviay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends BackendCase {
    @Test
    public void guidePagesLeadThroughSplashToHomeWithTheAdList() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ViewPager pager = index.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages count from zero, so 3 is the last of the four.
        pager.setCurrentItem(3);
        View enter = pager.getRootView().findViewById(R.id.iv_toIndexActivity);
        // Only a down event at (1, 1) is sent, with no up after it, so the test relies on the
        // enter view reacting to ACTION_DOWN.
        enter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        SplashActiviay splash = Screens.next(index, SplashActiviay.class);
        // Moves the main looper's clock two seconds ahead, running whatever the splash screen
        // posted within that time, so it can go on to MainActivity.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        MainActivity main = Screens.next(splash, MainActivity.class);

        View home = main.getSupportFragmentManager().findFragmentByTag("homeFragment").getView();
        ListView ads = home.findViewById(R.id.lv_home_adv_two);
        // Waits until the list has an adapter before its rows are counted.
        Screens.waitFor(() -> ads.getAdapter() != null);
        // Ads are compared by count against the stub store's list under key "2", so a change to
        // that seeded data changes this expectation.
        assertEquals(backend.store.ads.get("2").size(), ads.getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_home_adv).getVisibility());
        assertTrue(Screens.visibleTexts(home).contains(backend.store.ads.get("2").get(0).title));
    }
}
