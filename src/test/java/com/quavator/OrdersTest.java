/*
 * Tests the buyer's order screen (MyCenterTradeActivity, a ViewPager of status tabs) and the
 * seller's orders tab "6" of MainActivity against the stub server in backend. Helpers find a pager
 * page through the fragment tag the pager adapter gives each position, wait until its
 * pull-to-refresh list has rows, and address rows past the list's header at position 0. Other
 * helpers drive loading with synthetic touch drags, scrolling plus a call to the list's scroll
 * listener, and a proxy port change that cuts the network off. orders and copies add rows to
 * backend.store, so tests can count how many pages of five arrive and when.
 */
package com.quavator;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.activity.BrowserActiviay;
import com.quavator.activity.MyCenterTradeActivity;
import com.quavator.activity.MyCenterTradeDetailsActivity;
import com.quavator.activity.MySalesDetailsActivity;
import com.quavator.activity.PaymentActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.stub.BackendStub;
import com.quavator.stub.Store;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends BackendCase {
    /**
     * Logs in as the seeded buyer, opens the me tab and taps its transactions item, returning the
     * screen that tap started.
     */
    private MyCenterTradeActivity openOrders() {
        Screens.logIn(backend, "13800000001");
        MainActivity main = Screens.mainOnTab("4").get();
        main.getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView().findViewById(R.id.tv_transaction).performClick();
        return Screens.next(main, MyCenterTradeActivity.class);
    }

    /** The list of the tab, once it shows the rows the server sent. */
    private static ListView tab(MyCenterTradeActivity trade, int tab) throws Exception {
        ((ViewPager) trade.findViewById(R.id.pager)).setCurrentItem(tab);
        // The pager creates pages lazily, so page waits for the page's fragment before list waits
        // for its rows.
        return list(page(trade.getSupportFragmentManager(), tab));
    }

    private static View page(FragmentManager fragments, int tab) throws Exception {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the page's
        // position; this polls until the fragment for that position exists.
        Screens.waitFor(() -> fragments.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab) != null);
        return fragments.findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
    }

    private static ListView list(View page) throws Exception {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_trade_details)).getRefreshableView();
        // Child 0 is the pull-to-refresh header, so more than one child means at least one order
        // row is laid out; a tab with no rows times out here, which is why empty tabs use page
        // alone.
        Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        return list;
    }

    private static void tap(Activity activity, String text) {
        // Only the activity's own window is searched, and the first touchable TextView with
        // exactly this text is clicked; an AssertionError names the text if none matches.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static String toast() throws Exception {
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting after each read makes the next toast() wait for a new toast instead of
        // returning this one again.
        ShadowToast.reset();
        return text;
    }

    private static View row(ListView list, int i) {
        // ListView keeps only visible children and the header sits before row 0, so row i is child
        // i + 1 minus the first visible position: row 0 with nothing scrolled off is child 1.
        return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The intent the activity last started, which must be for the given screen (null: for no screen of the app). */
    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null type stands for an intent with no component, such as the call intent; both sides
        // turn null-safe before comparing class names.
        assertEquals(type == null ? null : type.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Pulls the list down past its refresh height and lets go. */
    private static void pullDown(ListView list) {
        // The touches go to the list's parent, the pull-to-refresh frame: down at y 10, then moves
        // and up at y 400, a 390-pixel drag downward, all stamped with one time.
        View frame = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    @Test
    public void buyerPaysCancelsRemindsFollowsReceivesAndBuysAgain() throws Exception {
        MyCenterTradeActivity trade = openOrders();
        ListView unpaid = tab(trade, 0);
        // The buyer's unpaid tab starts with two orders, newest first.
        assertEquals(2, rows(unpaid));
        assertEquals("山城休闲食品批发", text(row(unpaid, 0), R.id.company_name));
        assertEquals("重庆粮油商行", text(row(unpaid, 1), R.id.company_name));
        assertEquals("¥ 1950.0", text(row(unpaid, 1), R.id.total_price));
        // The countdown text changes on a timer, so the test polls until it reads its zero form.
        Screens.waitFor(() -> text(row(unpaid, 1), R.id.count_down).equals("剩余0小时0分0秒可付款"));

        row(unpaid, 1).findViewById(R.id.pay_now).performClick();
        // The list shows the total with one decimal, while the payment intent carries it with two,
        // "1950.00".
        Intent pay = started(trade, PaymentActivity.class);
        assertEquals("202612010930000001", pay.getStringExtra("orderId"));
        assertEquals("1950.00", pay.getStringExtra("price"));

        row(unpaid, 1).findViewById(R.id.pay_cancel).performClick();
        // Dismissing the cancel dialog must send nothing: the stub still holds status "1".
        tap(trade, "取消");
        Screens.waitFor(() -> true);
        assertEquals("1", backend.store.order("202612010930000001").status);
        row(unpaid, 1).findViewById(R.id.pay_cancel).performClick();
        // Confirming cancels on the server (status "5") and drops the row from the unpaid list.
        tap(trade, "确定");
        assertEquals("取消订单成功", toast());
        assertEquals("5", backend.store.order("202612010930000001").status);
        assertEquals(1, rows(unpaid));

        ListView toShip = tab(trade, 1);
        assertEquals("待卖家发货", text(row(toShip, 0), R.id.count_down));
        // On the to-ship tab the same pay_now button sends a reminder to the seller.
        row(toShip, 0).findViewById(R.id.pay_now).performClick();
        assertEquals("已提醒卖家发货", toast());

        ListView toReceive = tab(trade, 2);
        Screens.answered();
        row(toReceive, 0).findViewById(R.id.pay_cancel).performClick();
        // On the to-receive tab pay_cancel opens the courier tracking page for the order's waybill
        // number in the app's browser.
        assertEquals("http://m.kuaidi100.com/result.jsp?nu=SF1029384756", started(trade, BrowserActiviay.class).getStringExtra("url"));
        row(toReceive, 0).findViewById(R.id.pay_now).performClick();
        assertEquals("确认收货成功", toast());
        // pay_now here confirms receipt, which moves the order to status "3".
        assertEquals("3", backend.store.order("202611151100000004").status);

        ListView done = tab(trade, 3);
        assertEquals(1, rows(done));
        // The done tab was loaded before the receipt, so it still shows one row until a pull
        // refresh brings the received order as well.
        pullDown(done);
        Screens.waitFor(() -> rows(done) == 2);
        assertEquals("山城休闲食品批发", text(row(done, 0), R.id.company_name));
        row(done, 0).findViewById(R.id.pay_now).performClick();
        // Buying again opens the product's details and also records the product id on the
        // application object.
        assertEquals("3011", started(trade, ProductDetailsActivity.class).getStringExtra("QRScan"));
        assertEquals("3011", MyApplication.getApplication().getProductId());

        // Position 2 is row 1, as the header takes position 0.
        done.performItemClick(row(done, 1), 2, 0);
        MyCenterTradeDetailsActivity details = Screens.next(trade, MyCenterTradeDetailsActivity.class);
        List<String> shown = Screens.visibleTexts(details.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("订单号：202611010900000005", "重庆粮油商行", "黄花菜干 500g", "干香菇 250g", "交易完成", "再次购买")));
    }

    @Test
    public void countdownShowsTheDaysLeftAndFollowsItsRowAfterACancel() throws Exception {
        // the server's clock a day ahead of the phone's
        backend.store.order("202612010930000001").updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        MyCenterTradeActivity trade = openOrders();
        ListView unpaid = tab(trade, 0);
        Screens.waitFor(() -> text(row(unpaid, 0), R.id.count_down).startsWith("剩余1"));
        // The seconds are left open because they depend on when the assertion runs.
        assertTrue(text(row(unpaid, 0), R.id.count_down).matches("剩余1天23小时59分\\d+秒可付款"));

        row(unpaid, 0).findViewById(R.id.pay_cancel).performClick();
        tap(trade, "确定");
        assertEquals("取消订单成功", toast());
        // Waiting 1.5 seconds lets the countdown tick after the cancel: the row now at position 0
        // must show the remaining order's own zero countdown rather than the cancelled order's
        // time.
        long ticked = System.currentTimeMillis() + 1500;
        Screens.waitFor(() -> System.currentTimeMillis() > ticked);
        assertEquals("山城休闲食品批发", text(row(unpaid, 0), R.id.company_name));
        assertEquals("剩余0小时0分0秒可付款", text(row(unpaid, 0), R.id.count_down));
    }

    @Test
    public void meTabCountsOpenTheirStatusAndAnEmptyTabGoesShopping() throws Exception {
        Screens.logIn(backend, "13800000004");
        MainActivity main = Screens.mainOnTab("4").get();
        View me = main.getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView();
        ((View) me.findViewById(R.id.daifahuo_num).getParent()).performClick();
        MyCenterTradeActivity trade = Screens.next(main, MyCenterTradeActivity.class);
        assertEquals(1, ((ViewPager) trade.findViewById(R.id.pager)).getCurrentItem());
        ListView toShip = list(page(trade.getSupportFragmentManager(), 1));
        assertEquals(1, rows(toShip));
        assertEquals("共10件商品", text(row(toShip, 0), R.id.total_num));

        ((View) me.findViewById(R.id.daifukuan_num).getParent()).performClick();
        MyCenterTradeActivity unpaid = Screens.next(main, MyCenterTradeActivity.class);
        assertEquals(0, ((ViewPager) unpaid.findViewById(R.id.pager)).getCurrentItem());
        // This buyer has no unpaid orders, so the page shows the no-order view instead of rows.
        View empty = page(unpaid.getSupportFragmentManager(), 0);
        Screens.waitFor(() -> empty.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
        assertTrue(Screens.visibleTexts(empty).containsAll(Arrays.asList("您还没有相关的订单", "去逛逛")));
        empty.findViewById(R.id.bt_find_orders).performClick();
        // The shopping button starts MainActivity with ShowFragment naming the search fragment,
        // and finishes the order screen.
        assertEquals("searchGoodsFragment", started(unpaid, MainActivity.class).getStringExtra("ShowFragment"));
        assertTrue(unpaid.isFinishing());
    }

    @Test
    public void sellerCallsTheBuyerAndShipsWithACourierFromTheFirstTap() throws Exception {
        Screens.logIn(backend, "13800000002");
        MainActivity main = Screens.mainOnTab("6").get();
        // The seller's status tabs are child fragments of the orders tab's fragment, so their
        // pages are looked up in its child manager.
        FragmentManager tabs = main.getSupportFragmentManager().findFragmentByTag("mOrderDetailedFragment").getChildFragmentManager();
        ListView toShip = list(page(tabs, 0));
        assertEquals(2, rows(toShip));
        assertEquals("¥ 580.00", text(row(toShip, 0), R.id.total_price));
        assertEquals("¥ 384.00", text(row(toShip, 1), R.id.total_price));

        row(toShip, 0).findViewById(R.id.pay_cancel).performClick();
        tap(main, "呼叫");
        // The call intent is implicit and has no component, hence the null type; its data is the
        // buyer's phone number.
        Intent call = started(main, null);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000004", call.getDataString());

        row(toShip, 0).findViewById(R.id.pay_now).performClick();
        // The ship dialog appears only after the courier list arrives, so the test polls for its
        // spinner.
        Screens.waitFor(() -> main.findViewById(R.id.express_name) != null);
        Spinner couriers = main.findViewById(R.id.express_name);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < couriers.getCount(); i++) {
            names.add(couriers.getItemAtPosition(i));
        }
        assertEquals(Arrays.asList("顺丰速运", "圆通速递", "中通快递", "德邦物流", "安能物流", "中铁物流"), names);
        // Selecting the sixth courier and sending an empty waybill number is refused with a toast.
        couriers.setSelection(5);
        tap(main, "确认发货");
        assertEquals("快递单号不能为空", toast());
        ((EditText) main.findViewById(R.id.express_number)).setText("ZT20261218001");
        tap(main, "确认发货");
        assertEquals("发货成功", toast());
        Store.Order shipped = backend.store.order("202612031600000007");
        // The stub keeps the new status "15", the code it received for the chosen courier, and the
        // waybill number.
        assertEquals(Arrays.asList("15", "ZT1", "ZT20261218001"), Arrays.asList(shipped.status, shipped.courier, shipped.waybill));
        assertEquals(1, rows(toShip));

        // Position 1 is row 0 once the shipped order has left the list.
        toShip.performItemClick(row(toShip, 0), 1, 0);
        MySalesDetailsActivity details = Screens.next(main, MySalesDetailsActivity.class);
        assertTrue(Screens.visibleTexts(details.getWindow().getDecorView()).containsAll(Arrays.asList(
                "订单号：202611201400000003", "收货人：张三  13800000001", "重庆火锅底料 400g", "联系对方", "立即发货")));
    }

    @Test
    public void aSellerTabLoadsOnePageAtATimeAndAsksAgainForAPageThatFailedOrCameBackEmpty() throws Exception {
        // Fourteen orders of status "3" give the seller's done tab two full pages and a third of
        // four; the single status "15" order is kept back and made older with 99 items, so it can
        // be told apart when it shows up later.
        orders("3", 14);
        Store.Order older = orders("15", 1).get(0);
        older.updateTime = "2026-08-31 10:00:00";
        older.lines.get(0).quantity = 99;
        Screens.logIn(backend, "13800000002");
        ActivityController<MainActivity> controller = Screens.mainOnTab("6");
        ListView done = sellerTab(controller.get(), 2);
        // The first page holds five rows.
        assertEquals(5, rows(done));

        // the last row comes to rest on screen and the list is pulled up at once: one more page, not two
        toEnd(done);
        long t = SystemClock.uptimeMillis();
        done.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        done.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 200, 0));
        done.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 200, 0));
        pullUpAtEnd(done);
        Screens.answered();
        assertEquals(10, rows(done));

        // loading more fails for want of a network: the pull ends; then the same page comes
        network("1");
        pullUp(done);
        assertTrue(refreshing(done));
        Screens.answered();
        assertFalse(refreshing(done));
        // Restoring the stub's port makes the next pull ask for the same third page again, giving
        // 15 rows.
        network(String.valueOf(backend.port()));
        pullUp(done);
        Screens.answered();
        assertEquals(15, rows(done));

        // past the last page; then the buyer receives an older order: it comes next
        pullUp(done);
        Screens.answered();
        older.status = "3";
        pullUp(done);
        Screens.answered();
        assertEquals(16, rows(done));
        // Adapter position 16 is the sixteenth row, as position 0 is the header; its 99 items show
        // it is the older order.
        assertEquals("共99件商品", text(done.getAdapter().getView(16, null, done), R.id.total_num));

        // back on the screen, the tab loads again from its first page
        controller.pause().resume();
        Screens.answered();
        assertEquals(5, rows(done));
        pullUp(done);
        Screens.answered();
        assertEquals(10, rows(done));
    }

    @Test
    public void aSellerTabFinishesARefusedRefreshAndShowsWhatTheServerHolds() throws Exception {
        Screens.logIn(backend, "13800000002");
        MainActivity main = Screens.startMain().get();
        Screens.answered();
        // the session ended before the orders were first opened: the refused first page shows the no-order view
        String session = MyApplication.getApplication().getSessionID();
        Store.User seller = backend.store.sessions.remove(session);
        main.appFootView.findViewWithTag("6").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = sellerPage(main, 3);
        View empty = page.findViewById(R.id.ll_no_order);
        Screens.answered();
        assertEquals(View.VISIBLE, empty.getVisibility());
        backend.store.sessions.put(session, seller);
        // With the session restored, a pull down loads the tab's single order and hides the
        // no-order view.
        ListView unpaid = ((PullToRefreshListView) page.findViewById(R.id.lv_trade_details)).getRefreshableView();
        pullDown(unpaid);
        Screens.answered();
        assertEquals(1, rows(unpaid));
        assertEquals(View.GONE, empty.getVisibility());

        // the session ends again: the refresh is refused and ends, and the order stays
        backend.store.sessions.remove(session);
        pullDown(unpaid);
        assertTrue(refreshing(unpaid));
        Screens.answered();
        assertFalse(refreshing(unpaid));
        assertEquals(1, rows(unpaid));
        backend.store.sessions.put(session, seller);
        // the buyer cancels the order: the tab is empty
        backend.store.order("202612010930000001").status = "5";
        pullDown(unpaid);
        Screens.answered();
        assertEquals(0, rows(unpaid));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void theShipDialogWaitsForAnAnswerWithCouriers() throws Exception {
        // The stub's courier map is swapped for an empty one; after the answer no ship dialog is
        // shown, and a second tap with the map restored shows all six couriers.
        Map<String, Map<String, String>> couriers = backend.store.couriers;
        backend.store.couriers = new HashMap<>();
        Screens.logIn(backend, "13800000002");
        MainActivity main = Screens.mainOnTab("6").get();
        ListView toShip = sellerTab(main, 0);
        row(toShip, 0).findViewById(R.id.pay_now).performClick();
        Screens.answered();
        assertNull(main.findViewById(R.id.express_name));

        backend.store.couriers = couriers;
        row(toShip, 0).findViewById(R.id.pay_now).performClick();
        Screens.waitFor(() -> main.findViewById(R.id.express_name) != null);
        assertEquals(6, ((Spinner) main.findViewById(R.id.express_name)).getCount());
    }

    /** Adds n orders in that status of buyer 13800000001 at seller 13800000002's shop, older than the seeded ones: the i-th of i bags of rice, on day i of 2026-09. */
    private List<Store.Order> orders(String status, int n) {
        // Counts down from n, so the orders are added to the stub from the newest (day n, n bags)
        // to the oldest (day 1, one bag) and returned in that order; the id joins the day and the
        // status, so orders of different statuses get different ids.
        List<Store.Order> added = new ArrayList<>();
        for (int i = n; i > 0; i--) {
            Store.OrderLine line = new Store.OrderLine();
            line.productId = "3001";
            line.shopId = "201";
            line.quantity = i;
            line.price = 58;
            Store.Order o = new Store.Order();
            o.id = String.format("202609%02d%s", i, status);
            o.buyerId = "101";
            o.addressId = "5001";
            o.status = status;
            o.updateTime = String.format("2026-09-%02d 10:00:00", i);
            o.lines = Arrays.asList(line);
            backend.store.orders.add(o);
            added.add(o);
        }
        return added;
    }

    private static View sellerPage(MainActivity main, int tab) throws Exception {
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag("mOrderDetailedFragment");
        ((ViewPager) orders.getView().findViewById(R.id.pager)).setCurrentItem(tab);
        return page(orders.getChildFragmentManager(), tab);
    }

    /** The list of the seller's orders tab, once it shows the rows the server sent. */
    private static ListView sellerTab(MainActivity main, int tab) throws Exception {
        // Waits for at least one row, so an empty tab times out here; callers use sellerPage for
        // those.
        ListView list = ((PullToRefreshListView) sellerPage(main, tab).findViewById(R.id.lv_trade_details)).getRefreshableView();
        Screens.waitFor(() -> list.getAdapter() != null && rows(list) > 0);
        return list;
    }

    /** Sends the app's requests to the proxy on that port (a closed one: no network). */
    private static void network(String port) {
        // The proxy port is read from this system property; evicting the pool makes the next
        // request open a new connection through the new port instead of reusing an open one.
        System.setProperty("http.proxyPort", port);
        OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
    }

    /** Whether the indicator above or below the list shows a refresh under way. */
    private static boolean refreshing(ListView list) {
        ViewGroup frame = (ViewGroup) list.getParent();
        // The top indicator is the first child of the header at adapter position 0, and the bottom
        // one is the frame's last child; a height above 0 on either means a refresh is showing.
        View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        return header.getLayoutParams().height > 0 || frame.getChildAt(frame.getChildCount() - 1).getLayoutParams().height > 0;
    }

    private static void toEnd(ListView list) {
        // Selecting the last position and idling the main looper for 100 ms lets the list lay out
        // at its end before any pull.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void pullUp(ListView list) {
        toEnd(list);
        pullUpAtEnd(list);
    }

    /** Pulls the list, at its end, up past its refresh height and lets go. */
    private static void pullUpAtEnd(ListView list) {
        // The mirror of pullDown: down at y 400, then moves and up at y 10, a 390-pixel drag
        // upward on the frame.
        View frame = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}}) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    /** Gives buyer 13800000001 copies of his order of the status, older than it, until he has count of them. */
    private void copies(String status, int count) {
        // Orders are matched by the buyer's stub id "101"; the first match is the template, so at
        // least one order of the status must exist whenever copies are still needed.
        List<Store.Order> his = new ArrayList<>();
        for (Store.Order o : backend.store.orders) {
            if (o.buyerId.equals("101") && o.status.equals(status)) {
                his.add(o);
            }
        }
        // Only the shortfall is added: with one order and a count of 10, copies 1 to 9 are made,
        // so nothing is added when the count is already met.
        for (int i = his.size(); i < count; i++) {
            Store.Order o = new Store.Order();
            Store.Order own = his.get(0);
            // The id suffix keeps copies apart, and the lines list is the template's own object,
            // shared by every copy.
            o.id = own.id + "-" + i;
            o.buyerId = own.buyerId;
            o.addressId = own.addressId;
            o.status = status;
            o.lines = own.lines;
            o.waybill = own.waybill;
            // The day is 30 - i, so later copies are older: copy 1 falls on day 29 and copy 19 on
            // day 11; counts above 30 would give no valid day.
            o.updateTime = String.format("2025-01-%02d 08:00:00", 30 - i);
            backend.store.orders.add(o);
        }
    }

    /** Scrolls the list to its top (-1) or its end (1). */
    private static void scrollTo(ListView list, int direction) {
        while (list.canScrollVertically(direction)) {
            // Each step scrolls one list height in the given direction until the list can move no
            // further.
            list.scrollListBy(direction * list.getHeight());
        }
    }

    /** A scroll that comes to rest at the list's end. */
    private static void restAtEnd(ListView list) {
        scrollTo(list, 1);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void everyTabLoadsEachPageOnceAfterAnEmptyPageAFailureARefusalOrAResume() throws Exception {
        // The statuses follow the tab order, and ten orders of each give two full pages of five
        // per tab.
        String[] statuses = {"1", "2", "15", "3", "5"};
        for (String status : statuses) {
            copies(status, 10);
        }
        Screens.logIn(backend, "13800000001");
        // Built directly after login, so every tab starts from its first page.
        ActivityController<MyCenterTradeActivity> trade = Robolectric.buildActivity(MyCenterTradeActivity.class).setup();
        for (int tab = 0; tab < statuses.length; tab++) {
            ListView list = tab(trade.get(), tab);
            Screens.answered();
            assertEquals(5, rows(list));
            restAtEnd(list);
            Screens.answered();
            assertEquals(10, rows(list));
            restAtEnd(list);
            // The third page comes back empty here, so rows stay at 10.
            Screens.answered();
            // page 3 had none; now it has, and a pull while it loads asks no more
            copies(statuses[tab], 20);
            restAtEnd(list);
            pullUpAtEnd(list);
            Screens.answered();
            assertEquals(15, rows(list));

            // A failed load closes its indicator, and the next pull on the working port brings the
            // same page, making 20.
            network("1");
            pullUp(list);
            Screens.answered();
            assertFalse(refreshing(list));
            network(String.valueOf(backend.port()));
            pullUp(list);
            Screens.answered();
            assertEquals(20, rows(list));

            // Resuming reloads from the first page, and a rest at the end then brings only the
            // second.
            trade.pause().resume();
            Screens.answered();
            assertEquals(5, rows(list));
            restAtEnd(list);
            Screens.answered();
            assertEquals(10, rows(list));

            // The sessions are copied before clearing so they can be put back for the next tab;
            // the refused pull at the top must close its indicator.
            Map<String, Store.User> sessions = new HashMap<>(backend.store.sessions);
            backend.store.sessions.clear();
            scrollTo(list, -1);
            pullDown(list);
            Screens.answered();
            assertFalse(refreshing(list));
            backend.store.sessions.putAll(sessions);
        }
    }

    @Test
    public void aTabWhoseOrdersMovedOnShowsNoOrdersAfterAPullAndTheirReturnAfterTheNext() throws Exception {
        String[] statuses = {"1", "2", "15", "3", "5"};
        MyCenterTradeActivity trade = openOrders();
        for (int tab = 0; tab < statuses.length; tab++) {
            ListView list = tab(trade, tab);
            Screens.answered();
            List<Store.Order> moved = new ArrayList<>();
            for (Store.Order o : backend.store.orders) {
                if (o.buyerId.equals("101") && o.status.equals(statuses[tab])) {
                    // Status "9" belongs to none of the five tabs, so this empties the tab on the
                    // server while its rows still show.
                    o.status = "9";
                    moved.add(o);
                }
            }
            // The list is scrolled to its top first, as pullDown only refreshes there.
            scrollTo(list, -1);
            pullDown(list);
            Screens.answered();
            assertEquals(0, rows(list));
            View empty = page(trade.getSupportFragmentManager(), tab).findViewById(R.id.ll_no_order);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertFalse(refreshing(list));
            // they come back: the next pull shows them
            for (Store.Order o : moved) {
                o.status = statuses[tab];
            }
            pullDown(list);
            Screens.answered();
            // Once the orders get their status back, the next pull shows all of them and hides the
            // no-order view.
            assertEquals(moved.size(), rows(list));
            assertEquals(View.GONE, empty.getVisibility());
        }
    }

    @Test
    public void aCancelOrReceiptTheServerRefusesKeepsItsOrder() throws Exception {
        MyCenterTradeActivity trade = openOrders();
        for (int tab = 0; tab < 3; tab++) {
            ListView list = tab(trade, tab);
            Screens.answered();
            int shown = rows(list);
            backend.store.sessions.clear();
            // Tabs 0 and 1 cancel through pay_cancel and its confirm dialog, while tab 2 confirms
            // receipt through pay_now with no dialog; with the sessions cleared, each is refused
            // and its row stays.
            row(list, 0).findViewById(tab < 2 ? R.id.pay_cancel : R.id.pay_now).performClick();
            if (tab < 2) {
                tap(trade, "确定");
            }
            assertEquals("登录已失效，请重新登录", toast());
            assertEquals(shown, rows(list));
            // Logging in again gives the next tab a session the server accepts.
            Screens.logIn(backend, "13800000001");
        }
    }

    @Test
    public void theUnpaidCountdownStopsWhenItsScreenCloses() throws Exception {
        // Moving the order's time a day ahead gives a countdown with days left that visibly
        // changes each second.
        backend.store.order("202612010930000001").updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        MyCenterTradeActivity trade = openOrders();
        ListView unpaid = tab(trade, 0);
        Screens.waitFor(() -> text(row(unpaid, 0), R.id.count_down).startsWith("剩余1"));
        // Closing through the return button finishes the screen; after 2.5 seconds the countdown
        // text must be unchanged, so its timer stopped with the screen.
        trade.findViewById(R.id.layout_return).performClick();
        assertTrue(trade.isFinishing());
        String left = text(row(unpaid, 0), R.id.count_down);
        long ticked = System.currentTimeMillis() + 2500;
        Screens.waitFor(() -> System.currentTimeMillis() > ticked);
        assertEquals(left, text(row(unpaid, 0), R.id.count_down));
    }
}
