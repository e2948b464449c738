/*
 * Drives a buyer from the cart on main tab "3" to the confirm-order screen and checks the order
 * that reaches the backend store. The first test covers several steps: selecting one seller's
 * group, the toast shown when no address is set, and picking an address from the address list. It
 * then checks the stored order, the cart line left over, and the payment screen opening a pay page
 * for the new order. The second test checks that each seller row's remark stays with its seller
 * when the list reuses row views while scrolling. pickFirstAddress hands the address screen's
 * result back to confirm order by calling receiveResult.
 */
package com.quavator;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.activity.AliPayActivity;
import com.quavator.activity.ConfirmOrderActivity;
import com.quavator.activity.DeliveryAddressActivity;
import com.quavator.activity.PaymentActivity;
import com.quavator.stub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmOrderTest extends BackendCase {
    @Test
    public void oneSellersCartLinesAreOrderedToAnAddressAndLeftUnpaid() throws Exception {
        Screens.logIn(backend, "13800000001");
        MainActivity main = Screens.mainOnTab("3").get();
        View cart = main.getSupportFragmentManager().findFragmentByTag("shoppingCarFragment").getView();
        ExpandableListView lines = cart.findViewById(R.id.elv_shopping_list);
        Screens.waitFor(() -> lines.getExpandableListAdapter() != null);
        // The check-all box in the first group's view selects only that seller's lines, so 江津米花糖
        // stays out of the order, as the next asserts show.
        lines.getChildAt(0).findViewById(R.id.cb_shopping_check_all).performClick();
        cart.findViewById(R.id.shopping_submit_but).performClick();

        ConfirmOrderActivity confirm = Screens.next(main, ConfirmOrderActivity.class);
        ListView sellers = confirm.findViewById(R.id.lv_confirm_order);
        Screens.waitFor(() -> sellers.getAdapter() != null);
        List<String> shown = Screens.visibleTexts(confirm.getWindow().getDecorView());
        // ¥ 1544.00 is the total of the two selected lines from that one seller.
        assertTrue(shown.containsAll(Arrays.asList("重庆粮油商行", "五常大米 5kg", "重庆火锅底料 400g", "¥ 1544.00")));
        assertFalse(shown.contains("江津米花糖 500g"));

        confirm.findViewById(R.id.tv_confirm_submit).performClick();
        // Submitting without an address only shows this toast; the order is sent on the second
        // submit, after pickFirstAddress has filled the address.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        pickFirstAddress(confirm);
        assertEquals("重庆市 重庆市 渝中区 解放碑民族路88号", ((TextView) confirm.findViewById(R.id.tv_confirm_address)).getText().toString());

        confirm.findViewById(R.id.tv_confirm_submit).performClick();
        // The screen finishes once the order request has answered, so its finishing is what the
        // test waits on before reading the store.
        Screens.waitFor(confirm::isFinishing);
        // The new order is the last one in the store's list. It holds the two selected lines and
        // address 5001, and only the unselected line, product 3011, stays in the cart.
        Store.Order order = backend.store.orders.get(backend.store.orders.size() - 1);
        assertEquals(2, order.lines.size());
        assertEquals("5001", order.addressId);
        assertEquals(1, backend.store.user("13800000001").cart.size());
        assertEquals("3011", backend.store.user("13800000001").cart.get(0).productId);

        PaymentActivity payment = Screens.next(confirm, PaymentActivity.class);
        assertEquals("¥ 1544.00", ((TextView) payment.findViewById(R.id.tv_top_right_money)).getText().toString());
        payment.findViewById(R.id.qq_pay_way).performClick();
        // The pay screen is started later than the click, so the test waits until an activity is
        // queued before taking it.
        Screens.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        AliPayActivity pay = Screens.next(payment, AliPayActivity.class);
        WebView page = pay.findViewById(R.id.ali_pay_webview);
        // The pay page URL carries the new order's id, and the order's status is still "1" after
        // the page opens.
        assertEquals("http://pay.example/pay?orderId=" + order.id, shadowOf(page).getLastLoadedUrl());
        assertEquals("1", order.status);
    }

    /** The cart of buyer 13800000001 and a line of 纯牛奶 from a third seller, all bought: a seller's row is taller than the list shows. */
    @Test
    public void aSellerRowScrolledIntoTheViewOfAnotherShowsAndKeepsItsOwnMessage() throws Exception {
        Screens.logIn(backend, "13800000001");
        // A line of product 3019 with quantity 20 is added to the buyer's cart in the store before
        // the main screen starts, so the cart loads lines from three sellers.
        Store.CartLine milk = new Store.CartLine();
        milk.id = backend.store.newLineId();
        milk.productId = "3019";
        milk.quantity = 20;
        backend.store.user("13800000001").cart.add(milk);
        MainActivity main = Screens.mainOnTab("3").get();
        View cart = main.getSupportFragmentManager().findFragmentByTag("shoppingCarFragment").getView();
        ExpandableListView lines = cart.findViewById(R.id.elv_shopping_list);
        Screens.waitFor(() -> lines.getExpandableListAdapter() != null);
        // Pay-all selects every line of every seller, so the confirm screen gets one row per
        // seller.
        cart.findViewById(R.id.cb_shopping_payall).performClick();
        cart.findViewById(R.id.shopping_submit_but).performClick();
        ConfirmOrderActivity confirm = Screens.next(main, ConfirmOrderActivity.class);
        ListView sellers = confirm.findViewById(R.id.lv_confirm_order);
        Screens.waitFor(() -> sellers.getAdapter() != null);

        // The remark below is typed while this row view shows the first seller, id 201.
        View row = sellers.getChildAt(0);
        ((EditText) row.findViewById(R.id.to_seller_what)).setText("周五前送到");
        // one drag down to the last seller: the first row's view leaves the top and comes back at the bottom for him
        for (int i = 0; i < 10; i++) {
            sellers.scrollListBy(100);
        }
        // Ten scrolls of 100 pixels bring position 2 to the top, and the same View object is now
        // the first child, showing the third seller. A remark typed into it from here on must be
        // kept for that seller, not for the one the view showed before.
        assertEquals(2, sellers.getFirstVisiblePosition());
        assertSame(row, sellers.getChildAt(0));
        // The texts show the milk line: 20 boxes at ¥ 52.00 each, so the total is 20 × 52 = ¥
        // 1040.00.
        assertEquals(Arrays.asList("巴渝酒水茶行", "纯牛奶 250ml×24", "数量：20箱", "¥ 52.00", "共20件商品，合计：", "¥ 1040.00"), Screens.visibleTexts(row));
        ((EditText) row.findViewById(R.id.to_seller_what)).setText("请开发票");

        pickFirstAddress(confirm);
        confirm.findViewById(R.id.tv_confirm_submit).performClick();
        Screens.waitFor(confirm::isFinishing);
        Store.Order order = backend.store.orders.get(backend.store.orders.size() - 1);
        // Remarks are keyed by seller id. Seller 201 keeps the first text, seller 202, never
        // edited, gets an empty remark, and seller 203 gets the text typed into the reused view.
        assertEquals("{201=周五前送到, 202=, 203=请开发票}", order.remarks.toString());
    }

    /** Opens the address list from confirm order and picks its first address, which confirm order receives. */
    private static void pickFirstAddress(ConfirmOrderActivity confirm) throws Exception {
        confirm.findViewById(R.id.ll_confirm_address).performClick();
        DeliveryAddressActivity addresses = Screens.next(confirm, DeliveryAddressActivity.class);
        ListView list = addresses.findViewById(R.id.swipe_listView);
        Screens.waitFor(() -> list.getAdapter() != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The address list sets its result when its first item is clicked; receiveResult hands
        // that result code and intent to confirm order, which is how the address text checked by
        // the first test gets filled.
        shadowOf(confirm).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }
}
