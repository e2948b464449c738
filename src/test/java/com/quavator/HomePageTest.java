/*
 * Tests the home page of the main screen. The banner and the ad list for key "2" fill from the
 * backend store. A downward drag on the scroll view reloads the ads, and a later start with the
 * backend stopped still shows three banner pages. The market image and a category tile open search
 * with an origin number saved in the "config" preferences and list that category's products.
 * Banner and ad links open product details, a shop or the browser, while an unknown shop or the
 * bare site address starts nothing. openHome sets the fields main, banner and ads, which each test
 * reads after calling it.
 */
package com.quavator;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.activity.BrowserActiviay;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.activity.SearchProductActivity;
import com.quavator.stub.Store;
import com.quavator.view.FlycoPageIndicator.SimpleImageBanner;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page: its banner and ad list from the stand-in, its categories, and where their links lead. */
public class HomePageTest extends BackendCase {
    /**
     * Set by openHome at the start of each test; next() and the assertions read them.
     */
    private MainActivity main;
    private SimpleImageBanner banner;
    private ListView ads;

    @Before
    public void startBackend() throws Exception {
        super.startBackend();
    }

    @Test
    public void bannerAndAdsFillFromTheStandInReloadOnPullAndComeFromTheCacheNextTime() throws Exception {
        openHome();
        // The store's data gives three banner pages and four ads.
        assertEquals(3, banner.getViewPager().getAdapter().getCount());
        assertEquals(4, ads.getAdapter().getCount());

        Store.Ad ad = new Store.Ad();
        ad.title = "合川桃片 限时批发价";
        ad.href = "http://www.tradeportal.example/product/3012.html";
        // A fifth ad is added to list "2" in the store; the page sees it only after a reload.
        backend.store.ads.get("2").add(ad);
        View scroll = main.findViewById(R.id.main_scrollview);
        long t = SystemClock.uptimeMillis();
        // A touch down at y 10, moves to y 200 and y 400 and an up at y 400, all at x 100 with one
        // timestamp, form a 390-pixel drag downward on the scroll view, which the page takes as a
        // pull to refresh.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], 100, touch[1], 0));
        }
        // The list reaches five entries only once the reload request has answered.
        Screens.waitFor(() -> ads.getAdapter().getCount() == 5);
        assertTrue(Screens.visibleTexts(ads).contains("合川桃片 限时批发价"));

        // the next start, with the server out of reach: the banner from the cache
        backend.stop();
        // These three pages are loaded while the backend no longer answers.
        MainActivity again = Screens.startMain().get();
        assertEquals(3, ((SimpleImageBanner) again.findViewById(R.id.viewpager)).getViewPager().getAdapter().getCount());
    }

    @Test
    public void categoryImageAndTileListTheirCategorysProducts() throws Exception {
        openHome();
        main.findViewById(R.id.market_image).performClick();
        // The market image opens search with origin 3 and six products; the tile at position 2
        // opens it with origin 4 and two products.
        assertEquals(Arrays.asList("五常大米 5kg", "压榨菜籽油 5L", "干香菇 250g", "重庆火锅底料 400g", "重庆小面调料 200g", "汉源红花椒 250g"), results(3));

        GridView tiles = main.findViewById(R.id.gridview1);
        tiles.performItemClick(tiles.getChildAt(2), 2, 2);
        assertEquals(Arrays.asList("重庆火锅底料 400g", "重庆小面调料 200g"), results(4));
    }

    @Test
    public void bannerAndAdLinksOpenTheProductTheShopOrTheBrowser() throws Exception {
        openHome();
        banner.getViewPager().getChildAt(0).performClick();
        // The first banner page opens product 3001, whose id is read back from the application
        // object rather than from the intent.
        assertEquals(ProductDetailsActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("3001", MyApplication.getApplication().getProductId());

        banner.getViewPager().getChildAt(1).performClick();
        // The shop screen starts later than the click, so the test waits for a queued activity;
        // shop id 201 arrives in the "QRScan" extra.
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent shop = next();
        assertEquals(CompanyDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("201", shop.getStringExtra("QRScan"));

        ads.performItemClick(ads.getChildAt(2), 2, 2);
        Intent browser = next();
        assertEquals(BrowserActiviay.class.getName(), browser.getComponent().getClassName());
        // The third ad's link is neither a product nor a shop, so it opens the browser screen with
        // the link in the "url" extra.
        assertEquals("http://news.example/market.html", browser.getStringExtra("url"));
    }

    @Test
    public void unknownShopAndProductLinkWithoutHtmlKeepTheHomePage() throws Exception {
        List<Store.Ad> list = backend.store.ads.get("2");
        // The first three ads are rewritten before the page loads: a shop name the backend does
        // not know, and a product path with no ".html".
        list.get(0).href = "http://nosuchshop.tradeportal.example/";
        list.get(1).href = "http://www.tradeportal.example/product/3011";
        // the site's own address, no shop's name before it
        list.get(2).href = "http://tradeportal.example/";
        openHome();
        for (int i : new int[]{0, 2}) {
            ads.performItemClick(ads.getChildAt(i), i, i);
            Screens.answered();
            // Neither the unknown shop nor the bare site address starts any screen, so no intent
            // is queued.
            assertNull(next());
        }

        ads.performItemClick(ads.getChildAt(1), 1, 1);
        // A product link without ".html" still opens product details, for product 3011.
        assertEquals(ProductDetailsActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("3011", MyApplication.getApplication().getProductId());
    }

    private void openHome() throws Exception {
        main = Screens.startMain().get();
        banner = main.findViewById(R.id.viewpager);
        ads = main.findViewById(R.id.lv_home_adv_two);
        // Both adapters are set only once their requests answer, and the tests read counts and
        // children only after this wait.
        Screens.waitFor(() -> ads.getAdapter() != null && banner.getViewPager().getAdapter() != null);
    }

    private Intent next() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // the next started activity, or null when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the search results the home page asked for, with that origin saved; returns the product titles listed. */
    private List<String> results(int origin) throws Exception {
        SearchProductActivity search = Screens.next(main, SearchProductActivity.class);
        // The origin is read from key "searchFrom" in the "config" preferences, with 0 when it is
        // absent.
        assertEquals(origin, search.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("searchFrom", 0));
        Screens.waitFor(() -> ((PullToRefreshListView) search.findViewById(R.id.lv_trade_details)).getRefreshableView().getAdapter() != null);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.lv_trade_details)).getRefreshableView();
        List<String> titles = new ArrayList<>();
        // Counting starts after the header views so that only product rows are read. Each row is
        // built with getView and a null convertView, so rows off screen are listed too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
