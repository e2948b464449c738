/*
 * Follows one product from a home-page ad to its details screen, into the cart and then into the
 * browsing history. It checks the backend's Store after the add-to-cart. The user is set up with
 * Screens.logIn and MainActivity opens on tab "0". Screens.next builds each started screen. The
 * waits poll the main looper because loads finish on request threads.
 */
package com.quavator;

import android.widget.ListView;
import android.widget.TextView;

import com.quavator.activity.HistoryListActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.stub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProductDetailsTest extends BackendCase {
    @Test
    public void homeAdOpensTheProductWhichGoesIntoTheCartAndTheHistory() throws Exception {
        Screens.logIn(backend, "13800000004");
        MainActivity main = Screens.mainOnTab("0").get();
        // The home fragment is found by its tag. The ad list's adapter is set asynchronously, so
        // the wait comes before any click on a row.
        ListView ads = main.getSupportFragmentManager().findFragmentByTag("homeFragment").getView().findViewById(R.id.lv_home_adv_two);
        Screens.waitFor(() -> ads.getAdapter() != null);
        // the second ad links to product 3011
        ads.performItemClick(ads.getChildAt(1), 1, 1);

        ProductDetailsActivity details = Screens.next(main, ProductDetailsActivity.class);
        TextView title = details.findViewById(R.id.tv_product_title);
        // The title fills in when the details request returns, so a non-empty title means the page
        // has loaded.
        Screens.waitFor(() -> title.length() > 0);
        assertEquals("江津米花糖 500g", title.getText().toString());
        // Each price tier shows its price and its minimum quantity on two lines. visibleTexts
        // reads the tiers in layout order.
        assertEquals(Arrays.asList("¥ 15.00\n≥12件", "¥ 13.50\n≥60件"), Screens.visibleTexts(details.findViewById(R.id.ll_price_list)));

        details.findViewById(R.id.tv_add_cart).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        Store.CartLine line = backend.store.user("13800000004").cart.get(0);
        assertEquals("3011", line.productId);
        // The quantity 12 equals the minimum of the first price tier shown above.
        assertEquals(12, line.quantity);

        // Tag "4" is the tab holding userInfoFragment. Idling lets the fragment transaction finish
        // before its view is looked up.
        main.appFootView.findViewWithTag("4").performClick();
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView().findViewById(R.id.tv_history).performClick();
        HistoryListActivity history = Screens.next(main, HistoryListActivity.class);
        ShadowLooper.idleMainLooper();
        // containsAll is used because the history row may show texts other than the title and the
        // first price.
        assertTrue(Screens.visibleTexts(history.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("江津米花糖 500g", "¥ 15.00")));
    }
}
