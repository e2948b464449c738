/*
 * Robolectric tests of paying for an order, run against the backend's Store. PaymentActivity shows
 * the price it was given, and its pay-way button starts AliPayActivity, whose WebView loads the
 * pay URL for the order. Backing out leaves the order unpaid. A success return URL, once the
 * order's status is "2", leads to PaySuccessActivity, and PaymentActivity moves on when it
 * resumes. Screens.next builds each started activity by hand, so every screen change is a consumed
 * intent checked by class. The second test holds LoginTest's gateway open around the pay click.
 */
package com.quavator;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavator.activity.AliPayActivity;
import com.quavator.activity.PaySuccessActivity;
import com.quavator.activity.PaymentActivity;
import com.quavator.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.Closeable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends BackendCase {
    /**
     * Clicks the pay-way button and polls with peek, which leaves the intent queued, until a start
     * is requested. Screens.next then consumes that intent, checks that it names AliPayActivity,
     * builds it and returns its WebView. Callers get the activity back through the view's context.
     */
    private static WebView payPage(PaymentActivity payment) throws Exception {
        payment.findViewById(R.id.qq_pay_way).performClick();
        Screens.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);
        return Screens.next(payment, AliPayActivity.class).findViewById(R.id.ali_pay_webview);
    }

    /** The order list's pay button opens PaymentActivity for an unpaid order (orderId, price). */
    @Test
    public void anOrderIsPaidOnlyWhenThePaymentServiceSaysSo() throws Exception {
        // Writes this user's session into the store, the config preferences and MyApplication, so
        // the payment screen acts for a logged-in buyer without going through LoginActivity.
        Screens.logIn(backend, "13800000001");
        Store.Order order = backend.store.order("202612010930000001");
        Intent intent = new Intent(MyApplication.getApplication(), PaymentActivity.class)
                .putExtra("orderId", order.id).putExtra("price", "1950.00");
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        PaymentActivity payment = controller.get();
        // The price extra is shown with a "¥ " prefix, so "1950.00" becomes "¥ 1950.00".
        assertEquals("¥ 1950.00", ((TextView) payment.findViewById(R.id.tv_top_right_money)).getText().toString());

        WebView page = payPage(payment);
        assertEquals("http://pay.example/pay?orderId=" + order.id, shadowOf(page).getLastLoadedUrl());
        AliPayActivity pay = (AliPayActivity) page.getContext();
        // Backing out of the pay page finishes it, starts nothing, and leaves the order at status
        // "1".
        pay.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("1", order.status);

        // A second attempt gets a fresh AliPayActivity, because the first one was finished and its
        // intent consumed.
        page = payPage(payment);
        // Only here, in the test, does the payment service take the money and send the buyer back paid.
        order.status = "2";
        // Hands the return URL straight to the WebViewClient, as a redirect from the pay page
        // would. out_trade_no carries the order id and trade_status carries the outcome.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://pay.example/return?out_trade_no=" + order.id + "&trade_status=TRADE_SUCCESS");
        PaySuccessActivity success = Screens.next((AliPayActivity) page.getContext(), PaySuccessActivity.class);
        success.findViewById(R.id.go_to_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        // After this pause and resume, PaymentActivity starts the next screen on userInfoFragment
        // and finishes, as the assertions below require.
        controller.pause().resume();
        assertEquals("userInfoFragment", shadowOf(payment).getNextStartedActivity().getStringExtra("ShowFragment"));
        assertTrue(payment.isFinishing());
    }

    @Test
    public void aPageInsteadOfAnAnswerLeavesTheOrderOnThePaymentScreen() throws Exception {
        Screens.logIn(backend, "13800000001");
        Intent intent = new Intent(MyApplication.getApplication(), PaymentActivity.class)
                .putExtra("orderId", "202612010930000001").putExtra("price", "1950.00");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // The gateway is closed when the try block ends. Screens.answered waits until OkHttp has
        // no running or queued calls, so the assertion sees the screen's final reaction.
        try (Closeable gateway = LoginTest.gateway(backend)) {
            payment.findViewById(R.id.qq_pay_way).performClick();
            Screens.answered();
        }
        // No activity was started, so the payment screen is still the current one.
        assertNull(shadowOf(payment).getNextStartedActivity());
    }
}
