/*
 * Tests the shop page, the favourite-shops list, the settled merchants list and the browsing
 * history against BackendStub in Robolectric. Screens are reached by tapping home ads, through
 * intents the shadows have queued, or by building an activity directly. Favourites are checked in
 * backend.store. settle() idles the main looper and then waits until no request is in flight. Some
 * tests stop the backend so a request fails, then assign a freshly started BackendStub to the
 * backend field, which later helpers such as kept() read.
 */
package com.quavator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.ConcernAboutMeActivity;
import com.quavator.activity.HistoryListActivity;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.activity.SearchProductActivity;
import com.quavator.activity.SettingsActivity;
import com.quavator.activity.SettledMerchantsActivity;
import com.quavator.bean.SearchResultCompanyDTO;
import com.quavator.stub.BackendStub;
import com.quavator.util.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shops, favourite shops, settled merchants, browsing history. The home page's first ad links to shop 202, its second to product 3011. */
public class ShopJobsTest extends BackendCase {
    /** The home page with its ad at position tapped. */
    private static MainActivity tapHomeAd(int position) throws Exception {
        MainActivity main = Screens.mainOnTab("0").get();
        // Settles first so the ad list is filled before the tap.
        settle();
        ((ListView) main.findViewById(R.id.lv_home_adv_two)).performItemClick(null, position, position);
        settle();
        return main;
    }

    private static ActivityController<CompanyDetailsActivity> openShopFromHome() throws Exception {
        // Tapping ad 0 leaves the intent for shop 202 queued. Building the shop from it returns a
        // controller, so tests can pause and resume the shop.
        return Robolectric.buildActivity(CompanyDetailsActivity.class, shadowOf(tapHomeAd(0)).getNextStartedActivity()).setup();
    }

    /** The ids of the shops the stand-in keeps as the user's favourites. */
    private List<String> kept(String phone) {
        // Resolves the phone to its user in the store, then returns that user's favourite shop ids
        // in the store's order.
        return backend.store.favouriteShops(backend.store.user(phone));
    }

    /** The titles the shown tab's product grid holds. */
    private static List<String> products(Activity shop) {
        GridView grid = shop.findViewById(R.id.gv_trade_details);
        List<String> titles = new ArrayList<>();
        // The null-adapter guard turns a grid that has not loaded into an empty list. getView with
        // no recycled view reads every item, including those not drawn.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            titles.add(text(grid.getAdapter().getView(i, null, grid), R.id.tv_company_products));
        }
        return titles;
    }

    /** Runs the main looper until no request is in flight and every answer is handled. */
    private static void settle() throws Exception {
        // Idling runs posted work first, so requests that work starts are counted by
        // Screens.answered.
        ShadowLooper.idleMainLooper();
        Screens.answered();
    }

    /** A slow upward swipe over the view, which comes to rest where it started. */
    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // A 100-pixel move over five seconds, then a ten-second release, keeps the velocity low so
        // the list does not fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void shopShowsItsTabsKeepsTheFavouriteSharesAndSearchesItsCategories() throws Exception {
        ActivityController<CompanyDetailsActivity> controller = openShopFromHome();
        CompanyDetailsActivity shop = controller.get();
        settle();
        assertEquals("山城休闲食品批发", text(shop.getWindow().getDecorView(), R.id.company_info_company_name));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.chengshangtong_img).getVisibility());
        // Shop 202 shows the chengshangtong badge but not the vip badge.
        assertEquals(View.GONE, shop.findViewById(R.id.vip_img).getVisibility());
        // best sellers first
        assertEquals(Arrays.asList("涪陵榨菜 80g×10", "麻辣魔芋素毛肚 120g", "武隆五香豆干 200g", "麻辣牛肉干 250g"), products(shop));

        // not logged in yet: the favourite asks for a login first
        shop.findViewById(R.id.iv_collect).performClick();
        // Only takes the login screen off the queue; the login itself goes straight to the backend
        // on the next line.
        Screens.next(shop, LoginActivity.class);
        Screens.logIn(backend, "13800000004");
        // The pause and resume act like coming back from the login screen, so the shop runs its
        // resume step with the new session.
        controller.pause().resume();
        shop.findViewById(R.id.iv_collect).performClick();
        settle();
        // The kept shop is 202, the one home ad 0 links to.
        assertEquals(Arrays.asList("202"), kept("13800000004"));

        // all products, a second page on 加载更多
        shop.findViewById(R.id.company_shop_product).performClick();
        settle();
        assertEquals(4, products(shop).size());
        View scroll = shop.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // A move event on the inner scroll view comes before load_more is tapped. The shop test at
        // the end of this file uses the same step.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0));
        shop.findViewById(R.id.load_more).performClick();
        settle();
        // Page 1 has 4 products and page 2 adds 3, giving 7; the best seller from page 1 appears
        // again as the last item.
        assertEquals(7, products(shop).size());
        assertEquals("涪陵榨菜 80g×10", products(shop).get(6));

        shop.findViewById(R.id.company_shop_profile).performClick();
        settle();
        assertEquals("公司名称：山城休闲食品批发", text(shop.getWindow().getDecorView(), R.id.tv_enterprise));

        // share: the first tap asks for the storage permission, the second hands the shop's link on
        shop.findViewById(R.id.iv_share).performClick();
        // The first share tap only requests the permission, with request code 1.
        assertEquals(1, shadowOf(shop).getLastRequestedPermission().requestCode);
        shadowOf(shop.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shop.findViewById(R.id.iv_share).performClick();
        // The second tap starts a chooser; the send intent it wraps carries the share text.
        Intent chooser = shadowOf(shop).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("给你推荐#百汇APP#好货源：山城休闲食品批发\nhttp://shancheng.market.example/", send.getStringExtra(Intent.EXTRA_TEXT));
        // The toast is posted, so the looper is idled before reading it.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // a category in the side list searches within the shop
        ListView categories = shop.findViewById(R.id.menu_left);
        shop.findViewById(R.id.iv_list).performClick();
        // The side list opens first through iv_list. Item 1 is the 糕点 category, id 2022, and it
        // searches within shop 202.
        categories.performItemClick(null, 1, 1);
        Intent search = shadowOf(shop).getNextStartedActivity();
        assertEquals(SearchProductActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("糕点", search.getStringExtra("keyWord_shop"));
        assertEquals("2022", search.getStringExtra("keyWord_cuscategoryid"));
        assertEquals("202", search.getStringExtra("shopId"));
        assertEquals(2, MyApplication.getApplication().getSearchFrom());
    }

    /**
     * Leaves a company from an earlier search in the application, then opens shop 202 from the
     * home page.
     */
    @Test
    public void aCompanyChosenFromSearchEarlierDoesNotLeakIntoAnotherShop() throws Exception {
        // as a company search row tap leaves it: 重庆粮油商行 (201)
        MyApplication.getApplication().setSearchResultCompanyDTO(new Gson().fromJson(
                "{\"memberId\":\"201\",\"enterprise\":\"重庆粮油商行\",\"imgUrl\":\"/shop/201.jpg\"}",
                SearchResultCompanyDTO.DataEntity.CompanyListEntity.class));
        CompanyDetailsActivity shop = openShopFromHome().get();
        settle();
        assertEquals("涪陵榨菜 80g×10", products(shop).get(0));
        shop.findViewById(R.id.company_shop_product).performClick();
        settle();
        // Both the default tab and the all-products tab list shop 202's products, each in its own
        // order, and nothing from company 201.
        assertEquals("武隆五香豆干 200g", products(shop).get(0));
    }

    /** The shop names the favourites list shows. */
    private static List<String> favourites(ListView list) {
        List<String> names = new ArrayList<>();
        // The pull-to-refresh list wraps its adapter with a header, so rows are read from the
        // wrapped adapter. Click positions count the header, which is why position 2 is the second
        // favourite.
        for (int i = 0; list.getAdapter() != null && i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
            names.add(text(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list), R.id.tv_companyname));
        }
        return names;
    }

    @Test
    public void favouriteShopsPageOpenAShopAndReloadFromPageOne() throws Exception {
        Screens.logIn(backend, "13800000001");
        MainActivity main = Screens.mainOnTab("4").get();
        main.getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView().findViewById(R.id.tv_favorite).performClick();
        ActivityController<ConcernAboutMeActivity> controller = Robolectric.buildActivity(ConcernAboutMeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ConcernAboutMeActivity concern = controller.get();
        ListView list = ((PullToRefreshListView) concern.findViewById(R.id.lv_trade_details)).getRefreshableView();
        settle();
        // Page 1 holds two favourites; the swipe brings page 2 with one more.
        assertEquals(Arrays.asList("山城休闲食品批发", "重庆粮油商行"), favourites(list));
        swipeUp(list);
        settle();
        assertEquals(Arrays.asList("山城休闲食品批发", "重庆粮油商行", "巴渝酒水茶行"), favourites(list));
        // past the end: the list stays, with no "no favourites" notice
        swipeUp(list);
        settle();
        assertEquals(3, favourites(list).size());
        // A page past the end leaves the list as it was and keeps the empty-favourites panel
        // hidden.
        assertEquals(View.GONE, concern.findViewById(R.id.ll_no_attention).getVisibility());

        // 重庆粮油商行 opens; there it is cancelled and kept again, so it is now the newest
        list.performItemClick(null, 2, 2);
        // Position 2 is 重庆粮油商行, because the header takes position 0.
        CompanyDetailsActivity shop = Screens.next(concern, CompanyDetailsActivity.class);
        settle();
        assertEquals("重庆粮油商行", text(shop.getWindow().getDecorView(), R.id.company_info_company_name));
        shop.findViewById(R.id.iv_collect).performClick();
        settle();
        // The first tap cancels 201, so only 202 and 203 stay.
        assertEquals(Arrays.asList("202", "203"), kept("13800000001"));
        // The second tap keeps 201 again, now as the newest favourite.
        shop.findViewById(R.id.iv_collect).performClick();
        settle();

        // back on the list it loads from page 1 again, and a swipe brings page 2
        controller.pause().resume();
        settle();
        // Reloaded from page 1, the re-kept shop comes first.
        assertEquals(Arrays.asList("重庆粮油商行", "山城休闲食品批发"), favourites(list));
        swipeUp(list);
        settle();
        assertEquals(Arrays.asList("重庆粮油商行", "山城休闲食品批发", "巴渝酒水茶行"), favourites(list));
    }

    /** Row i of the settled merchants list as drawn. */
    private static View merchant(Activity merchants, int i) {
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so callers
        // pass positions that are on screen.
        return ((RecyclerView) merchants.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void settledMerchantsKeepFavouritesOpenShopsAndAds() throws Exception {
        // nothing in the app starts it: it starts on its own
        ActivityController<SettledMerchantsActivity> controller = Robolectric.buildActivity(SettledMerchantsActivity.class).setup();
        SettledMerchantsActivity merchants = controller.get();
        settle();
        // The store lists three merchants, with 重庆粮油商行 first.
        assertEquals(3, ((RecyclerView) merchants.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("重庆粮油商行", text(merchant(merchants, 0), R.id.tv_company_name));
        assertEquals("山城休闲食品批发", text(merchant(merchants, 1), R.id.tv_company_name));

        // not logged in: the favourite asks for a login first
        merchant(merchants, 0).findViewById(R.id.tv_collection).performClick();
        Screens.next(merchants, LoginActivity.class);
        Screens.logIn(backend, "13800000004");
        controller.pause().resume();
        settle();
        merchant(merchants, 0).findViewById(R.id.tv_collection).performClick();
        settle();
        // The row's label turns to 已收藏 and the store keeps shop 201.
        assertEquals("已收藏", text(merchant(merchants, 0), R.id.tv_collection));
        assertEquals(Arrays.asList("201"), kept("13800000004"));

        // the header opens the shop, where the favourite is cancelled; back on the list it shows
        merchant(merchants, 0).findViewById(R.id.rl_head).performClick();
        CompanyDetailsActivity shop = Screens.next(merchants, CompanyDetailsActivity.class);
        settle();
        shop.findViewById(R.id.iv_collect).performClick();
        settle();
        assertTrue(kept("13800000004").isEmpty());
        controller.pause().resume();
        settle();
        // After the favourite is cancelled in the shop, the resumed list shows 收藏 again.
        assertEquals("收藏", text(merchant(merchants, 0), R.id.tv_collection));

        // 山城休闲食品批发 has two ads: its third and fourth slots do nothing; an ad opens its link
        merchant(merchants, 1).findViewById(R.id.iv_midimage).performClick();
        merchant(merchants, 1).findViewById(R.id.iv_rightimage).performClick();
        // The shop in row 1 has only two ads, so the middle and right slots start nothing.
        assertNull(shadowOf(merchants).getNextStartedActivity());
        merchant(merchants, 1).findViewById(R.id.iv_leftimage).performClick();
        Intent ad = shadowOf(merchants).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        // The left slot starts a VIEW intent for its ad's link.
        assertEquals("http://www.tradeportal.example/product/3010.html", ad.getDataString());
    }

    @Test
    public void historyListsViewedProductsNewestFirstUntilLogout() throws Exception {
        Screens.logIn(backend, "13800000004");
        CompanyDetailsActivity shop = openShopFromHome().get();
        settle();
        ((GridView) shop.findViewById(R.id.gv_trade_details)).performItemClick(null, 0, 0);
        // Grid item 0 is product 3015 (涪陵榨菜); ad 1 then opens product 3011 (江津米花糖), so the history
        // lists it first.
        Screens.next(shop, ProductDetailsActivity.class);
        settle();
        Screens.next(tapHomeAd(1), ProductDetailsActivity.class);
        settle();

        ActivityController<MainActivity> main = Screens.mainOnTab("4");
        View me = main.get().getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView();
        me.findViewById(R.id.tv_history).performClick();
        HistoryListActivity history = Screens.next(main.get(), HistoryListActivity.class);
        // The history is read after only idling the looper, with no wait for requests.
        ShadowLooper.idleMainLooper();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        assertEquals("江津米花糖 500g", text(rows.getChildAt(0), R.id.title));
        assertEquals("涪陵榨菜 80g×10", text(rows.getChildAt(1), R.id.title));
        rows.getChildAt(1).performClick();
        Screens.next(history, ProductDetailsActivity.class);
        // Tapping the older row opens its product, 3015.
        assertEquals("3015", MyApplication.getApplication().getProductId());

        // logging out (设置, 退出登录) clears it; logged out, the history asks for a login first
        me.findViewById(R.id.settings).performClick();
        // drop_out logs the user out; the pause and resume let tab 4 pick up the logged-out state.
        Screens.next(main.get(), SettingsActivity.class).findViewById(R.id.drop_out).performClick();
        main.pause().resume();
        me.findViewById(R.id.tv_history).performClick();
        Screens.next(main.get(), LoginActivity.class);
        Screens.logIn(backend, "13800000004");
        main.pause().resume();
        me.findViewById(R.id.tv_history).performClick();
        history = Screens.next(main.get(), HistoryListActivity.class);
        assertEquals(View.GONE, history.findViewById(R.id.recycler_view).getVisibility());
        // After logging in again the history is empty, so logging out cleared it.
        assertEquals(View.VISIBLE, history.findViewById(R.id.vs_no_history).getVisibility());
    }

    /** Stops the stand-in, lets the request that tap sends fail, then starts a fresh stand-in. */
    private void failOnce(View tap) throws Exception {
        // With the backend stopped, the request that the tap sends fails at the connection.
        backend.stop();
        tap.performClick();
        settle();
        // The new backend replaces the field, so kept() and later requests use it.
        backend = BackendStub.start();
    }

    @Test
    public void favouritesOfflineShowTheNoNetworkPanelAndAFailedPageIsAskedAgain() throws Exception {
        // The session id is part of the favourites URL, so it goes into the cache key below.
        String sessionId = Screens.logIn(backend, "13800000001");
        // a page kept from an earlier visit holds an empty entry
        ACache.get(RuntimeEnvironment.getApplication()).put("http://mall.example//personCenter/favorites?sessionId=" + sessionId + "&type=1&page=1",
                "{\"status\":\"true\",\"data\":[null,{\"id\":\"201\",\"collectId\":\"201\",\"title\":\"重庆粮油商行\"}]}");
        // This first build only runs through the cached page with its null entry; nothing is
        // asserted about it.
        Robolectric.buildActivity(ConcernAboutMeActivity.class).setup();
        settle();

        // offline, the list shows the no-network panel; tapped once the network is back, it loads
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Holds the current network info so it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ConcernAboutMeActivity concern = Robolectric.buildActivity(ConcernAboutMeActivity.class).setup().get();
        assertEquals(View.VISIBLE, concern.findViewById(R.id.ll_no_net).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Tapping the no-network panel once the network is back loads page 1.
        concern.findViewById(R.id.ll_no_net).performClick();
        settle();
        ListView list = ((PullToRefreshListView) concern.findViewById(R.id.lv_trade_details)).getRefreshableView();
        assertEquals(Arrays.asList("山城休闲食品批发", "重庆粮油商行"), favourites(list));

        // page 2 fails with the connection; the next swipe asks for page 2 again
        backend.stop();
        // Page 2 is requested while the backend is down, so the request fails.
        swipeUp(list);
        settle();
        backend = BackendStub.start();
        // The restarted backend gets a fresh login before the retry.
        Screens.logIn(backend, "13800000001");
        // The next swipe asks for page 2 again rather than page 3.
        swipeUp(list);
        settle();
        assertEquals(Arrays.asList("山城休闲食品批发", "重庆粮油商行", "巴渝酒水茶行"), favourites(list));
    }

    @Test
    public void aMerchantRowReusedForFewerAdsShowsNoneOfTheFormerOnesAds() throws Exception {
        // eight more rows of 重庆粮油商行 (four ads) come first, so the rows with two and three ads are reused ones
        backend.store.merchants.addAll(0, Collections.nCopies(8, backend.store.merchants.get(0)));
        // Nine rows of 重庆粮油商行 come first, so 山城休闲食品批发 sits at row 9 and the following merchant at
        // row 10.
        SettledMerchantsActivity merchants = Robolectric.buildActivity(SettledMerchantsActivity.class).setup().get();
        settle();
        RecyclerView rows = merchants.findViewById(R.id.recycler_view);
        // Scrolls forward step by step, idling 100 ms after each step, so rows that scroll away
        // are reused for rows 9 and 10.
        for (int position : new int[]{2, 4, 6, 8, 10}) {
            rows.scrollToPosition(position);
            shadowOf(merchants.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("山城休闲食品批发", text(merchant(merchants, 9), R.id.tv_company_name));
        assertNull(((ImageView) merchant(merchants, 9).findViewById(R.id.iv_midimage)).getDrawable());
        // Row 9, with two ads, must show no middle image; row 10, with three, must show no right
        // image.
        assertNull(((ImageView) merchant(merchants, 10).findViewById(R.id.iv_rightimage)).getDrawable());
    }

    @Test
    public void shopTabsAskAFailedPageAgainAndAnUnknownShopListsNothing() throws Exception {
        // The QRScan extra opens shop 202 directly, without the home page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailsActivity.class).putExtra("QRScan", "202");
        CompanyDetailsActivity shop = Robolectric.buildActivity(CompanyDetailsActivity.class, intent).setup().get();
        settle();
        View scroll = shop.findViewById(R.id.id_stickynavlayout_innerscrollview);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0));
        // The first tap on load_more fails, and the next tap asks for the same page again,
        // bringing the total to 7.
        failOnce(shop.findViewById(R.id.load_more));
        shop.findViewById(R.id.load_more).performClick();
        settle();
        assertEquals(7, products(shop).size());

        shop.findViewById(R.id.company_shop_product).performClick();
        settle();
        scroll = shop.findViewById(R.id.id_stickynavlayout_innerscrollview);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0));
        // The all-products tab fails once and retries in the same way.
        failOnce(shop.findViewById(R.id.load_more));
        shop.findViewById(R.id.load_more).performClick();
        settle();
        assertEquals(7, products(shop).size());

        // a shop the server answers without data
        shop = Robolectric.buildActivity(CompanyDetailsActivity.class, intent.putExtra("QRScan", "299")).setup().get();
        // For shop 299 the server answers without data, so the grid stays empty and load_more
        // shows the no-more-data text.
        settle();
        shop.findViewById(R.id.company_shop_product).performClick();
        settle();
        assertTrue(products(shop).isEmpty());
        assertEquals("没有更多数据了", text(shop.getWindow().getDecorView(), R.id.load_more));
    }
}
