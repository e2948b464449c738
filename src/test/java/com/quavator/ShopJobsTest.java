package com.quavator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.SearchProductActivity;
import com.quavator.bean.SearchResultCompanyDTO;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shops, favourite shops, settled merchants and the browsing history; a shop opens from the home page's ad list (its first ad links to 山城休闲食品批发, shop 202). */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The home tab's first ad, tapped: the shop screen it opens. */
    static ActivityController<CompanyDetailsActivity> openShopFromHome() throws Exception {
        MainActivity main = Screens.mainOnTab("0").get();
        ListView ads = main.getSupportFragmentManager().findFragmentByTag("homeFragment").getView().findViewById(R.id.lv_home_adv_two);
        Screens.waitFor(() -> ads.getAdapter() != null);
        ads.performItemClick(ads.getChildAt(0), 0, 0);
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(CompanyDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The titles the shown tab's product grid holds. */
    static List<String> products(Activity shop) {
        GridView grid = shop.findViewById(R.id.gv_trade_details);
        List<String> titles = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_company_products)).getText().toString());
        }
        return titles;
    }

    @Test
    public void shopShowsItsTabsKeepsTheFavouriteSharesAndSearchesItsCategories() throws Exception {
        ActivityController<CompanyDetailsActivity> controller = openShopFromHome();
        CompanyDetailsActivity shop = controller.get();
        Screens.waitFor(() -> products(shop).size() == 4);
        assertEquals("山城休闲食品批发", ((TextView) shop.findViewById(R.id.company_info_company_name)).getText().toString());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.chengshangtong_img).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.vip_img).getVisibility());
        // best sellers first
        assertEquals(Arrays.asList("涪陵榨菜 80g×10", "麻辣魔芋素毛肚 120g", "武隆五香豆干 200g", "麻辣牛肉干 250g"), products(shop));

        // not logged in yet: the favourite asks for a login first
        shop.findViewById(R.id.iv_collect).performClick();
        Screens.next(shop, LoginActivity.class);
        Screens.logIn(backend, "13800000004");
        controller.pause().resume();
        shop.findViewById(R.id.iv_collect).performClick();
        Screens.waitFor(() -> !backend.store.favouriteShops(backend.store.user("13800000004")).isEmpty());
        assertEquals(Arrays.asList("202"), backend.store.favouriteShops(backend.store.user("13800000004")));

        // all products, a second page on 加载更多
        shop.findViewById(R.id.company_shop_product).performClick();
        ShadowLooper.idleMainLooper();
        Screens.waitFor(() -> products(shop).size() == 4);
        View scroll = shop.findViewById(R.id.id_stickynavlayout_innerscrollview);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0));
        shop.findViewById(R.id.load_more).performClick();
        Screens.waitFor(() -> products(shop).size() == 7);
        assertEquals("涪陵榨菜 80g×10", products(shop).get(6));

        shop.findViewById(R.id.company_shop_profile).performClick();
        ShadowLooper.idleMainLooper();
        TextView enterprise = shop.findViewById(R.id.tv_enterprise);
        Screens.waitFor(() -> enterprise.length() > 0);
        assertEquals("公司名称：山城休闲食品批发", enterprise.getText().toString());

        // share: the first tap asks for the storage permission, the second hands the shop's link on
        shop.findViewById(R.id.iv_share).performClick();
        assertEquals(1, shadowOf(shop).getLastRequestedPermission().requestCode);
        shadowOf(shop.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shop.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(shop).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("给你推荐#百汇APP#好货源：山城休闲食品批发\nhttp://shancheng.market.example/", send.getStringExtra(Intent.EXTRA_TEXT));
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // a category in the side list searches within the shop
        ListView categories = shop.findViewById(R.id.menu_left);
        Screens.waitFor(() -> categories.getAdapter() != null);
        shop.findViewById(R.id.iv_list).performClick();
        categories.performItemClick(null, 1, 1);
        Intent search = shadowOf(shop).getNextStartedActivity();
        assertEquals(SearchProductActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("糕点", search.getStringExtra("keyWord_shop"));
        assertEquals("2022", search.getStringExtra("keyWord_cuscategoryid"));
        assertEquals("202", search.getStringExtra("shopId"));
        assertEquals(2, MyApplication.getApplication().getSearchFrom());
    }

    @Test
    public void aCompanyChosenFromSearchEarlierDoesNotLeakIntoAnotherShop() throws Exception {
        // as a company search row tap leaves it: 重庆粮油商行 (201)
        MyApplication.getApplication().setSearchResultCompanyDTO(new Gson().fromJson(
                "{\"memberId\":\"201\",\"enterprise\":\"重庆粮油商行\",\"imgUrl\":\"/shop/201.jpg\"}",
                SearchResultCompanyDTO.DataEntity.CompanyListEntity.class));
        ActivityController<CompanyDetailsActivity> controller = openShopFromHome();
        CompanyDetailsActivity shop = controller.get();
        Screens.waitFor(() -> products(shop).size() == 4);
        assertEquals("涪陵榨菜 80g×10", products(shop).get(0));
        shop.findViewById(R.id.company_shop_product).performClick();
        ShadowLooper.idleMainLooper();
        Screens.waitFor(() -> products(shop).size() == 4);
        assertEquals("武隆五香豆干 200g", products(shop).get(0));
    }
}
