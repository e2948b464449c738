/*
 * Checks the seller's home wheel of takings against a backend whose clock and orders
 * sellerOnThursday sets, then the settings link and the switch to the buyer's home.
 * sellerOnThursday and choose are static so that the trade record test can reuse them.
 */
package com.quavator;

import android.view.View;

import com.quavator.activity.SettingsActivity;
import com.quavator.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The seller's home page (tab 5): takings of today, this week and this month, settings, switch to buyer. */
public class SellerHomeTest extends BackendCase {
    private MainActivity main;

    @Before
    public void openSellerHome() throws Exception {
        sellerOnThursday(backend);
        main = Screens.startMain().get();
        // Waits for the takings to arrive, then runs the next second of main-thread work before
        // the checks.
        Screens.waitFor(() -> texts().contains("今天交易额"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theWheelShowsTheTakingsOfEachPeriod() {
        assertTrue(texts().toString(), texts().containsAll(List.of("今天交易额", "580.00", "今天交易", "1")));
        choose("本周");
        // The week adds an order of 384.00 to today's 580.00, giving 964.00 over 2 trades.
        assertTrue(texts().toString(), texts().containsAll(List.of("本周交易额", "964.00", "本周交易", "2")));
        choose("本月");
        // The month adds 445.00 more, giving 1409.00 over 3 trades.
        assertTrue(texts().toString(), texts().containsAll(List.of("本月交易额", "1409.00", "本月交易", "3")));
        choose("今天");
        assertTrue(texts().toString(), texts().containsAll(List.of("今天交易额", "580.00")));

        main.findViewById(R.id.iv_system_setting).performClick();
        Screens.next(main, SettingsActivity.class);

        main.findViewById(R.id.tv_switch_to_buyer).performClick();
        MainActivity buyer = Screens.next(main, MainActivity.class);
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < buyer.appFootView.getChildCount(); i++) {
            if (buyer.appFootView.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add((String) buyer.appFootView.getChildAt(i).getTag());
            }
        }
        // The buyer's home shows only the footer items tagged 0, 3 and 4.
        assertEquals(List.of("0", "3", "4"), shown);
    }

    /** The stand-in on Thursday 2026-12-10, seller 13800000002 logged in: one paid order today, one more this week, one more this month; an unpaid one this month. */
    static void sellerOnThursday(BackendStub backend) {
        // The backend's clock; the three update times below fall today, earlier this week and
        // earlier this month.
        backend.store.now = LocalDateTime.of(2026, 12, 10, 17, 0);
        backend.store.order("202612031600000007").updateTime = "2026-12-10 09:30:00";
        backend.store.order("202611201400000003").updateTime = "2026-12-08 14:00:00";
        backend.store.order("202611010900000005").updateTime = "2026-12-02 09:00:00";
        Screens.logIn(backend, "13800000002");
    }

    /** Taps the wheel's circle of that period, which turns it to the top. */
    static void choose(View root, String period) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the period, ignoring case; the
        // first view found is tapped.
        root.findViewsWithText(found, period, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Runs a second of main-thread work so the turn is complete before the next check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void choose(String period) {
        choose(main.findViewById(R.id.circle_layout), period);
    }

    private List<String> texts() {
        return Screens.visibleTexts(main.getWindow().getDecorView());
    }
}
