/*
 * Drives the buyer's product and company searches in Robolectric against the test backend, and
 * checks what the result lists show. Each test starts from the home screen that openHome opens,
 * then walks the screens as a user would, with Screens.next picking up each activity a click
 * starts. The rows helper reads a list by asking the adapter to build each row. scrollToEnd
 * imitates the drag that pulls the next page, and tap finds the opened product through the id the
 * click left in the application. Several tests stop and restart the backend so that page requests
 * fail and then succeed.
 */
package com.quavator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.activity.SearchActivity;
import com.quavator.activity.SearchCompanyActivity;
import com.quavator.activity.SearchProductActivity;
import com.quavator.stub.BackendStub;
import com.quavator.stub.Store;
import com.quavator.util.ACache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product and company searches from the home page, the product details a guest sees, and the searches inside a shop. */
public class SearchJobsTest extends BackendCase {
    /**
     * The home screen of the current test; openSearch and shopSearch start their screens from it.
     */
    private MainActivity main;

    @Before
    public void openHome() throws Exception {
        main = Screens.startMain().get();
    }

    @Test
    public void keywordSearchListsTheMatchesAndTheirSecondPageAtTheEnd() throws Exception {
        SearchActivity search = openSearch();
        search.findViewById(R.id.tv_search).performClick();
        // An empty box only brings a prompt toast, and no results screen is started.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        SearchProductActivity results = search(search, "茶");
        // The first page holds 20 rows; the 22 matches arrive as 20, then 2 more after the end is
        // pulled.
        Screens.waitFor(() -> rows(results, R.id.title).size() == 20);
        assertEquals("永川秀芽绿茶 100g", rows(results, R.id.title).get(0));
        scrollToEnd(results);
        Screens.waitFor(() -> rows(results, R.id.title).size() == 22);
        // Rows 20 and 21 come from the second page and are appended after the first page rather
        // than replacing it.
        assertEquals(Arrays.asList("竹制茶盘", "紫砂茶具套装"), rows(results, R.id.title).subList(20, 22));
    }

    @Test
    public void historyKeepsFifteenAndDeletesJustTheTappedKeyword() {
        SearchActivity search = openSearch();
        // Newest first, the history after these searches reads 红茶, 茶, t.
        for (String keyWord : Arrays.asList("t", "茶", "红茶")) {
            search(search, keyWord);
        }
        // "茶" also stands in "红茶" before it, "t" in every entry's field name "txt"
        deleteHistory(search, 1);
        // The first delete at position 1 removed 茶; this one removes t, which has moved up to
        // position 1.
        deleteHistory(search, 1);
        // A newly opened search screen reads the history back, so the deletes must have been saved
        // and not just dropped from the old list.
        ListView history = openSearch().findViewById(R.id.lv_history);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("红茶", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.tv_title)).getText().toString());

        // Together with 红茶 these make 16 distinct keywords, one more than the expected 15.
        for (int i = 1; i <= 15; i++) {
            search(search, "米" + i);
        }
        assertEquals(15, ((ListView) search.findViewById(R.id.lv_history)).getAdapter().getCount());
    }

    @Test
    public void priceTabSortsUpThenDownAndTheSalesTabListsTheSameResults() throws Exception {
        SearchProductActivity results = search(openSearch(), "茶");
        Screens.waitFor(() -> rows(results, R.id.title).size() == 20);
        // Kept so it can be compared with the sales tab's order at the end.
        List<String> composite = rows(results, R.id.title);

        // The first tap on the price tab sorts ascending; the wait ends when the cheapest product
        // heads the list.
        results.findViewById(R.id.price).performClick();
        Screens.waitFor(() -> rows(results, R.id.title).indexOf("烘焙大麦茶 300g") == 0);
        assertEquals("¥ 10.50起", rows(results, R.id.price).get(0));
        // assertSorted parses every row's price, so the whole list must be ascending and not just
        // its head.
        assertSorted(results, Comparator.naturalOrder());

        // A second tap on the same tab flips the order to descending.
        results.findViewById(R.id.price).performClick();
        Screens.waitFor(() -> rows(results, R.id.title).indexOf("白毫银针白茶 100g") == 0);
        assertSorted(results, Comparator.reverseOrder());

        results.findViewById(R.id.sales_volume).performClick();
        // The sales tab must list the rows in the same order the default tab showed.
        Screens.waitFor(() -> rows(results, R.id.title).equals(composite));
    }

    @Test
    public void homeTileListsItsCategoryPageByPageAndOnTheSalesTab() throws Exception {
        GridView tiles = main.findViewById(R.id.gridview3);
        // Tile 3 of the home grid opens the category results, with the category name in the
        // keyword field.
        tiles.performItemClick(tiles.getChildAt(3), 3, 3);
        SearchProductActivity results = Screens.next(main, SearchProductActivity.class);
        assertEquals("茶叶茶具", ((TextView) results.findViewById(R.id.keyword)).getText().toString());
        Screens.waitFor(() -> rows(results, R.id.title).size() == 20);
        scrollToEnd(results);
        Screens.waitFor(() -> rows(results, R.id.title).size() == 22);
        // no page past the last
        scrollToEnd(results);
        // Pulling past the last page adds nothing, so the count stays at 22.
        assertEquals(22, rows(results, R.id.title).size());
        // The header is position 0, so position 22 is the last of the 22 rows.
        assertEquals("紫砂茶具套装", tap(results, 22));

        results.findViewById(R.id.sales_volume).performClick();
        // the sales tab's rows show the least price, "起"
        Screens.waitFor(() -> rows(results, R.id.price).size() == 20 && rows(results, R.id.price).get(0).endsWith("起"));
        // On the sales tab the first page starts with the same product that the keyword search put
        // first.
        assertEquals("永川秀芽绿茶 100g", rows(results, R.id.title).get(0));
    }

    @Test
    public void companySearchListsTheShopsAndOpensOne() throws Exception {
        SearchProductActivity results = search(openSearch(), "江津");
        // The wait compares the exact list, so the order of the two matches matters too.
        Screens.waitFor(() -> rows(results, R.id.title).equals(Arrays.asList("江津米花糖 500g", "江津老白干 500ml")));
        results.findViewById(R.id.select_text).performClick();
        // The selector opens a popup window; its company option switches to a shop search with the
        // same keyword.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_search_company).performClick();
        SearchCompanyActivity companies = Screens.next(results, SearchCompanyActivity.class);
        Screens.waitFor(() -> rows(companies, R.id.tv_companyname).equals(Arrays.asList("山城休闲食品批发", "巴渝酒水茶行")));

        ListView list = list(companies);
        // Position 0 is the header, so position 2 is the second shop.
        list.performItemClick(list.getChildAt(2), 2, 2);
        CompanyDetailsActivity shop = Screens.next(companies, CompanyDetailsActivity.class);
        assertEquals("巴渝酒水茶行", ((TextView) shop.findViewById(R.id.company_info_company_name)).getText().toString());

        Intent nothing = new Intent(main, SearchCompanyActivity.class).putExtra("keyWord", "咖啡");
        SearchCompanyActivity none = Robolectric.buildActivity(SearchCompanyActivity.class, nothing).setup().get();
        // A shop search with no match is started directly and must show the no-data view.
        Screens.waitFor(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void guestZoomsAPictureSeesThePricesAndIsSentToLogInToBuy() throws Exception {
        SearchProductActivity results = search(openSearch(), "江津");
        Screens.waitFor(() -> rows(results, R.id.title).size() == 2);
        ListView list = list(results);
        // The adapter builds the view for position 1, which is the first product after the header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ProductDetailsActivity details = Screens.next(results, ProductDetailsActivity.class);
        TextView title = details.findViewById(R.id.tv_product_title);
        Screens.waitFor(() -> title.length() > 0);
        assertEquals("江津米花糖 500g", title.getText().toString());
        // Each price tier shows its unit price and its minimum quantity; this product has two
        // tiers.
        assertEquals(Arrays.asList("¥ 15.00\n≥12件", "¥ 13.50\n≥60件"), Screens.visibleTexts(details.findViewById(R.id.ll_price_list)));

        // Runs 100 ms of main-thread work so the picture pager has a first page to tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewGroup) details.findViewById(R.id.vp_product_pics)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_detail).getVisibility());
        // Back while zoomed closes the zoom view and stays on the details screen.
        details.onBackPressed();
        assertEquals(View.GONE, details.findViewById(R.id.rl_detail).getVisibility());

        details.findViewById(R.id.tv_reduce).performClick();
        // At the minimum quantity, reducing is refused with a toast.
        assertEquals("不能低于最少采购数量！", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.tv_add_cart).performClick();
        // A guest who adds to the cart is sent to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.tv_shop).performClick();
        // The shop button starts a screen with 202 in its QRScan extra.
        assertEquals("202", shadowOf(details).getNextStartedActivity().getStringExtra("QRScan"));
        // Viewing the product saved its title in the historyList preference.
        assertTrue(main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("historyList", "").contains("江津米花糖 500g"));
    }

    @Test
    public void searchesInAShopListOnlyItsProductsAndOpenThem() throws Exception {
        // the shop's category menu: 调料 of 重庆粮油商行
        SearchProductActivity category = shopSearch(2, "调料", "2013");
        Screens.waitFor(() -> rows(category, R.id.title).equals(Arrays.asList("重庆火锅底料 400g", "重庆小面调料 200g", "汉源红花椒 250g")));
        assertEquals("汉源红花椒 250g", tap(category, 3));
        // Opening a product from the shop's category results also finishes that results screen.
        assertTrue(category.isFinishing());

        // a keyword in that shop: another shop's 重庆沱茶 stays out
        SearchProductActivity keyword = shopSearch(1, "重庆", null);
        Screens.waitFor(() -> rows(keyword, R.id.title).equals(Arrays.asList("重庆火锅底料 400g", "重庆小面调料 200g")));
        assertEquals("重庆小面调料 200g", tap(keyword, 2));

        SearchProductActivity none = shopSearch(1, "茶", null);
        // The shop has no product that matches 茶, so the no-data view shows.
        Screens.waitFor(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    private SearchActivity openSearch() {
        main.findViewById(R.id.home_search).performClick();
        return Screens.next(main, SearchActivity.class);
    }

    /**
     * Fills the box and taps search, returning the results screen that this starts.
     */
    private static SearchProductActivity search(SearchActivity search, String keyWord) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyWord);
        search.findViewById(R.id.tv_search).performClick();
        return Screens.next(search, SearchProductActivity.class);
    }

    private static void deleteHistory(SearchActivity search, int position) {
        ListView history = search.findViewById(R.id.lv_history);
        // The adapter builds the row view anew and its delete icon is clicked, so the row need not
        // be laid out on screen.
        history.getAdapter().getView(position, null, history).findViewById(R.id.iv_img).performClick();
    }

    /** SearchProductActivity as the shop 重庆粮油商行 starts it from that origin (1 keyword, 2 its category). */
    private SearchProductActivity shopSearch(int origin, String keyWord, String categoryId) {
        // commit writes synchronously, so the origin is stored before the activity is created.
        main.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("searchFrom", origin).commit();
        Bundle extras = new Bundle();
        extras.putString("keyWord_shop", keyWord);
        // Null for a keyword search, which has no category.
        extras.putString("keyWord_cuscategoryid", categoryId);
        extras.putString("shopId", "201");
        Intent intent = new Intent(main, SearchProductActivity.class).putExtras(extras);
        // Built directly with Robolectric; setup runs create, start and resume.
        return Robolectric.buildActivity(SearchProductActivity.class, intent).setup().get();
    }

    private static ListView list(Activity screen) {
        // The pull-to-refresh wrapper holds the actual ListView, which the adapter and the clicks
        // go through.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_trade_details)).getRefreshableView();
    }

    /** The texts of that view in each row of the list the screen shows. */
    private static List<String> rows(Activity screen, int textId) {
        ListView list = list(screen);
        List<String> texts = new ArrayList<>();
        // Starts after the header views, so index 0 is the first data row; the adapter builds each
        // row, so rows scrolled out of view still count.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The rows' prices ("¥ 10.50起" read as 10.5) come in that order. */
    private static void assertSorted(Activity screen, Comparator<Double> order) {
        List<Double> prices = new ArrayList<>();
        for (String price : rows(screen, R.id.price)) {
            // Removes everything but digits and dots: "¥ 10.50起" becomes "10.50", which is read as
            // 10.5.
            prices.add(Double.valueOf(price.replaceAll("[^0-9.]", "")));
        }
        List<Double> sorted = new ArrayList<>(prices);
        sorted.sort(order);
        // Equal only if sorting the copy changed nothing, that is, only if the rows were already
        // in that order.
        assertEquals(sorted, prices);
    }

    /** Taps the row at that list position (the header is 0); returns the title of the product that opens. */
    private String tap(Activity screen, int position) {
        ListView list = list(screen);
        // The click leaves the product's id in the application, and the title is looked up by that
        // id in the backend store.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Fails unless the click started the product details screen.
        assertEquals(ProductDetailsActivity.class.getName(), started.getComponent().getClassName());
        return backend.store.product(MyApplication.getApplication().getProductId()).title;
    }

    /** Drags the list up to its last row and lets go, as a finger would. */
    private static void scrollToEnd(Activity screen) {
        ListView list = list(screen);
        // Selects the last row so the list sits at its end before the drag.
        list.setSelection(list.getCount() - 1);
        // Lets the layout after the selection run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A drag 100 px upward, from y 300 to y 200 over a second, then a release; this pulls the
        // list past its end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 200, 0));
        // Runs the load that the release starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 45 more shops trading in 山货, three pages of 20 in the company search. */
    private static void addMountainGoodsShops(Store store) {
        for (int i = 1; i <= 45; i++) {
            // A Gson round trip copies shop 201, so changing the copy leaves the original
            // untouched.
            Store.Shop shop = new Gson().fromJson(new Gson().toJson(store.shop("201")), Store.Shop.class);
            // Ids 901 to 945 and names numbered 1 to 45; at 20 rows a page, that gives pages of
            // 20, 20 and 5.
            shop.id = String.valueOf(900 + i);
            shop.enterprise = "山货商行" + i;
            shop.businessName = "山货";
            store.shops.add(shop);
        }
    }

    @Test
    public void companySearchReloadsFromPageOneAndAsksAFailedPageAgain() throws Exception {
        // an answer without data, kept from an earlier search, comes first; then the stand-in finds nothing
        ACache.get(main).put("http://api.shop.example/search/companyList?start=0&rows=20&keyword=山货&page=1&city=重庆市", "{\"status\":\"false\",\"msg\":\"系统繁忙\"}");
        Intent intent = new Intent(main, SearchCompanyActivity.class).putExtra("keyWord", "山货");
        SearchCompanyActivity nothing = Robolectric.buildActivity(SearchCompanyActivity.class, intent).setup().get();
        Screens.waitFor(() -> nothing.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        // once 45 shops trade in 山货, the same search shows them instead of the kept "nothing found"
        addMountainGoodsShops(backend.store);
        // A second screen opened with the same intent must show the new shops instead of the
        // cached empty answer.
        SearchCompanyActivity companies = Robolectric.buildActivity(SearchCompanyActivity.class, intent).setup().get();
        Screens.waitFor(() -> rows(companies, R.id.tv_companyname).size() == 20);
        assertEquals(View.GONE, companies.findViewById(R.id.ll_no_data).getVisibility());
        scrollToEnd(companies);
        Screens.waitFor(() -> rows(companies, R.id.tv_companyname).size() == 40);

        // the list's view made anew shows page 1 again, and the end brings page 2
        FragmentManager fragments = companies.getSupportFragmentManager();
        // Detaching and reattaching the fragment destroys and rebuilds its view, which must then
        // reload from page one.
        fragments.beginTransaction().detach(fragments.findFragmentById(R.id.search_company_content)).commitNow();
        fragments.beginTransaction().attach(fragments.findFragmentById(R.id.search_company_content)).commitNow();
        // Waits for the pending answers before the rows are counted.
        Screens.answered();
        assertEquals(20, rows(companies, R.id.tv_companyname).size());
        scrollToEnd(companies);
        Screens.waitFor(() -> rows(companies, R.id.tv_companyname).size() == 40);
        // Row 20 being shop 21 shows that page 2 was requested; had the page count kept running,
        // page 3 would start with shop 41.
        assertEquals("山货商行21", rows(companies, R.id.tv_companyname).get(20));

        // page 3 fails with the connection; the next try asks for page 3 again
        backend.stop();
        scrollToEnd(companies);
        Screens.answered();
        // A restarted backend has a new store, so the 45 shops are added again.
        backend = BackendStub.start();
        addMountainGoodsShops(backend.store);
        scrollToEnd(companies);
        // 45 rows means page 3 was requested again and brought the last 5 shops.
        Screens.waitFor(() -> rows(companies, R.id.tv_companyname).size() == 45);
    }

    @Test
    public void everyTabAsksAgainForAPageThatFailedAndStartsAtPageOneWhenItsViewIsMadeAgain() throws Exception {
        SearchProductActivity results = search(openSearch(), "茶");
        // composite, price up, price down, sales volume
        for (int tabId : new int[]{0, R.id.price, R.id.price, R.id.sales_volume}) {
            if (tabId != 0) {
                results.findViewById(tabId).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            FragmentManager fragments = results.getSupportFragmentManager();
            // Looked up before the waits, so the same fragment is detached and reattached below.
            Fragment shown = fragments.findFragmentById(R.id.products_details_content);
            Screens.waitFor(() -> rows(results, R.id.title).size() == 20);
            // This tab's first title, compared again after the view is rebuilt.
            String first = rows(results, R.id.title).get(0);

            // page 2 fails with the network down, then comes when asked again
            backend.stop();
            scrollToEnd(results);
            Screens.answered();
            // The restarted backend serves the same products, since nothing in this test changes
            // its store.
            backend = BackendStub.start();
            scrollToEnd(results);
            // 22 rows means the failed page 2 was requested again and not skipped.
            Screens.waitFor(() -> rows(results, R.id.title).size() == 22);

            // the tab's view made again: page 1 shown, its row opened, then page 2
            fragments.beginTransaction().detach(shown).commitNow();
            fragments.beginTransaction().attach(shown).commitNow();
            Screens.answered();
            assertEquals(20, rows(results, R.id.title).size());
            // Row 1 is the first row after the header; tapping it must open the product the tab
            // showed first.
            assertEquals(first, tap(results, 1));
            scrollToEnd(results);
            Screens.waitFor(() -> rows(results, R.id.title).size() == 22);
        }
    }

    @Test
    public void aFirstPageThatFailedOffersTheRetryViewAndATapLoadsIt() throws Exception {
        SearchActivity search = openSearch();
        // Stopped before the search, so the default tab's first page fails.
        backend.stop();
        SearchProductActivity results = search(search, "茶");
        // composite, price up, price down
        for (int tabId : new int[]{0, R.id.price, R.id.price}) {
            if (tabId != 0) {
                // Stopped again because each pass through the loop restarts it before the retry
                // tap.
                backend.stop();
                results.findViewById(tabId).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Screens.answered();
            // The retry view sits inside the tab's fragment, which is looked up again after each
            // tab change.
            View retry = results.getSupportFragmentManager().findFragmentById(R.id.products_details_content).getView().findViewById(R.id.ll_no_net);
            assertEquals(View.VISIBLE, retry.getVisibility());
            backend = BackendStub.start();
            retry.performClick();
            Screens.waitFor(() -> rows(results, R.id.title).size() == 20);
            // Hidden again once page one has loaded.
            assertEquals(View.GONE, retry.getVisibility());
        }
    }
}
