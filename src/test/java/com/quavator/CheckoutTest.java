/*
 * Runs a whole order from the cart tab through the confirmation screen to payment, for a cart with
 * lines from two sellers. The confirmation screen leads to the goods list and to the address list;
 * the chosen address comes back as an activity result that the test delivers by hand. Submitting
 * creates one order in the backend, empties the cart and opens the payment screen. The address
 * steps reuse AddressTest's helpers.
 */
package com.quavator;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.activity.ConfirmOrderActivity;
import com.quavator.activity.DeliveryAddressActivity;
import com.quavator.activity.DeliveryAddressAddActivity;
import com.quavator.activity.PaymentActivity;
import com.quavator.activity.ShopCartBuyProductsActivity;
import com.quavator.stub.Store;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen shows both sellers without scrolling. */
@Config(qualifiers = "h1000dp")
public class CheckoutTest extends BackendCase {
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void twoSellersLinesAreOrderedWithMessagesToANewAddressAndLeftToPay() throws Exception {
        Screens.logIn(backend, "13800000001");
        MainActivity main = Screens.mainOnTab("3").get();
        View cart = main.getSupportFragmentManager().findFragmentByTag("shoppingCarFragment").getView();
        ExpandableListView lines = cart.findViewById(R.id.elv_shopping_list);
        Screens.waitFor(() -> lines.getExpandableListAdapter() != null);
        cart.findViewById(R.id.shopping_submit_but).performClick();
        // With no line checked, submitting is refused and no screen opens.
        assertEquals("没选择任何商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        cart.findViewById(R.id.cb_shopping_payall).performClick();
        cart.findViewById(R.id.shopping_submit_but).performClick();

        // All three lines are checked, so the order total equals the full cart, 1724.
        ConfirmOrderActivity confirm = Screens.next(main, ConfirmOrderActivity.class);
        ListView sellers = confirm.findViewById(R.id.lv_confirm_order);
        Screens.waitFor(() -> sellers.getChildCount() == 2);
        assertEquals("¥ 1724.00", text(confirm, R.id.tv_confirm_amount));
        ((EditText) sellers.getChildAt(0).findViewById(R.id.to_seller_what)).setText("周五前送到");
        ((EditText) sellers.getChildAt(1).findViewById(R.id.to_seller_what)).setText("请开发票");

        // The goods list counts three items and shows every line together with both sellers'
        // names.
        confirm.findViewById(R.id.tv_confirm_goods_list).performClick();
        ShopCartBuyProductsActivity goods = Screens.next(confirm, ShopCartBuyProductsActivity.class);
        assertEquals("共3件", text(goods, R.id.title_right));
        assertTrue(Screens.visibleTexts(goods.findViewById(R.id.shopcart_buyproducts_details_content)).containsAll(Arrays.asList(
                "五常大米 5kg", "重庆火锅底料 400g", "重庆粮油商行", "江津米花糖 500g", "山城休闲食品批发")));

        confirm.findViewById(R.id.ll_confirm_address).performClick();
        ActivityController<DeliveryAddressActivity> addresses = AddressTest.open(confirm, DeliveryAddressActivity.class);
        addresses.get().findViewById(R.id.add_address).performClick();
        DeliveryAddressAddActivity form = Screens.next(addresses.get(), DeliveryAddressAddActivity.class);
        // Paused as it would be while the form covers it; the resume below is when the new address
        // is expected to appear.
        addresses.pause();
        AddressTest.fill(form, "李娜", "13912345678", "武侯祠大街9号");
        form.findViewById(R.id.add_address_confirm).performClick();
        Screens.waitFor(form::isFinishing);
        addresses.resume();
        ListView rows = addresses.get().findViewById(R.id.swipe_listView);
        Screens.waitFor(() -> rows.getChildCount() == 2);
        // Position 1 is the second row, the new address; clicking it sets the list's result.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // Hands the list's result to the confirmation screen as the system would, matched by the
        // intent that started the list.
        shadowOf(confirm).receiveResult(addresses.get().getIntent(), shadowOf(addresses.get()).getResultCode(), shadowOf(addresses.get()).getResultIntent());
        assertEquals("四川省 成都市 武侯区 武侯祠大街9号", text(confirm, R.id.tv_confirm_address));

        confirm.findViewById(R.id.tv_confirm_submit).performClick();
        Screens.waitFor(confirm::isFinishing);
        // The newest order is the last one in the store.
        Store.Order order = backend.store.orders.get(backend.store.orders.size() - 1);
        assertEquals(3, order.lines.size());
        assertEquals("1", order.status);
        assertEquals(AddressTest.lastAddress(backend).id, order.addressId);
        // Seller messages are stored keyed by seller id, 201 and 202.
        assertEquals("{201=周五前送到, 202=请开发票}", order.remarks.toString());
        // A placed order empties the buyer's cart in the backend.
        assertTrue(backend.store.user("13800000001").cart.isEmpty());
        PaymentActivity payment = Screens.next(confirm, PaymentActivity.class);
        // The payment screen shows the same total as the confirmation screen.
        assertEquals("¥ 1724.00", text(payment, R.id.tv_top_right_money));
    }
}
