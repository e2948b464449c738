/*
 * Drives the seller's fee screens in Robolectric against the backend that BackendCase provides.
 * Helpers log a seller in, tap a fee tile on the seller home of tab 5, and follow each started
 * activity with Screens.next. The tests read backend.store directly to check bindings, sent codes
 * and fee payments. Each click that sends a request is followed by settle(), so its answer has
 * been handled before anything is asserted.
 */
package com.quavator;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.quavator.activity.AliPayActivity;
import com.quavator.activity.PayMonthlyActivity;
import com.quavator.activity.PayRecordActivity;
import com.quavator.activity.PayStoreListActivity;
import com.quavator.activity.PaymentActivity;
import com.quavator.activity.SellerFirstPaymentActivity;
import com.quavator.activity.SellerValidatePhoneActivity;
import com.quavator.stub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller's shop fees: the fee tiles of the seller home (tab 5), bound doorplates, monthly bills, payments. */
public class ShopFeeTest extends BackendCase {
    /** Logs the seller in, taps a fee tile on the seller home and starts the screen it opens. */
    private <T extends Activity> T tile(String phone, int tile, Class<T> opens) throws Exception {
        // The login happens before the main screen is built, so tab 5 is created with this
        // seller's session already in place.
        Screens.logIn(backend, phone);
        MainActivity main = Screens.mainOnTab("5").get();
        // The tile is looked up inside the fragment tagged Seller_HomePageFragment, so tab 5 must
        // already show that fragment; the click only queues an activity start.
        main.getSupportFragmentManager().findFragmentByTag("Seller_HomePageFragment").getView().findViewById(tile).performClick();
        // peekNextStartedActivity leaves the intent queued, so Screens.next can still take it on
        // the following line.
        Screens.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Screens.next(main, opens);
    }

    /** Seller 104's bound doorplates, from the given fee tile. */
    private PayStoreListActivity stores(int tile) throws Exception {
        // This number logs in seller 104. The wait for exactly two rows matches that seller's two
        // bound doorplates.
        PayStoreListActivity stores = tile("13800000003", tile, PayStoreListActivity.class);
        ListView doorplates = stores.findViewById(R.id.swipe_listView);
        Screens.waitFor(() -> doorplates.getChildCount() == 2);
        return stores;
    }

    /** The rent bills of seller 104's doorplate in that row. */
    private PayMonthlyActivity rent(int row) throws Exception {
        PayStoreListActivity stores = stores(R.id.rl_rent);
        ListView doorplates = stores.findViewById(R.id.swipe_listView);
        // Passes the row's own view, its position and an id of 0, as a real tap on that row would.
        doorplates.performItemClick(doorplates.getChildAt(row), row, 0);
        return Screens.next(stores, PayMonthlyActivity.class);
    }

    /** Runs the main looper until no request is in flight. */
    private static void settle() throws Exception {
        Screens.answered();
    }

    private static List<String> texts(Activity a) {
        // Collects the texts shown anywhere in the activity's window, from its decor view down.
        return Screens.visibleTexts(a.getWindow().getDecorView());
    }

    /**
     * The two fields are joined into one doorplate in later checks; for example "12" and "1" show
     * up as 12号附1号.
     */
    private static void doorplate(SellerFirstPaymentActivity first, String number, String vice) throws Exception {
        ((EditText) first.findViewById(R.id.et_room_number)).setText(number);
        ((EditText) first.findViewById(R.id.et_room_number_vice)).setText(vice);
        first.findViewById(R.id.next_step).performClick();
        // Settles so the toast or the started screen that the answer brings is present before the
        // caller checks it.
        settle();
    }

    /** Enters on the validation screen the code sent for the doorplate; returns the bills screen it opens. */
    private PayMonthlyActivity enterCode(SellerValidatePhoneActivity validate, String number) throws Exception {
        ((EditText) validate.findViewById(R.id.tv_identifying_code)).setText(backend.store.codes.get(number));
        validate.findViewById(R.id.next_step).performClick();
        settle();
        // The code comes from backend.store.codes, keyed by the full doorplate such as 12号附1号.
        return Screens.next(validate, PayMonthlyActivity.class);
    }

    /** Hands the result a finished screen set to the screen that started it. */
    private static void back(Activity from, Activity to) {
        // Robolectric does not deliver activity results by itself. This passes the finished
        // screen's own intent as the request, along with its result code and result data, to the
        // caller's result handling.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Swipes a row of the doorplate list to the left; returns its menu. */
    private static ViewGroup swipe(ListView list, int row) {
        // The drag starts 10 pixels from the list's right edge, at the vertical middle of the row.
        View v = list.getChildAt(row);
        float x = list.getWidth() - 10, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move is 60 pixels to the left and the second reaches x = 10, so the whole drag
        // covers the list's width minus 20 pixels in 150 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 60, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
        // Returns the row's first child, whose child 0 the tests click as the unbind action.
        return (ViewGroup) ((ViewGroup) v).getChildAt(0);
    }

    /**
     * Walks the checks in order: an empty doorplate, an unknown one, then 12号附1号. A wrong code
     * leaves no binding for user 103; the right code binds the doorplate with the default remark
     * and shows its unpaid months 7 and 8 at ￥86.5.
     */
    @Test
    public void aDoorplateIsBoundByTheOwnersCodeAndShowsItsUnpaidMonths() throws Exception {
        SellerFirstPaymentActivity first = tile("13800000002", R.id.rl_water, SellerFirstPaymentActivity.class);
        first.findViewById(R.id.next_step).performClick();
        assertEquals("门牌号不能为空哦！", ShadowToast.getTextOfLatestToast());
        doorplate(first, "99", "9");
        assertEquals("门牌号不存在", ShadowToast.getTextOfLatestToast());
        doorplate(first, "12", "1");

        SellerValidatePhoneActivity validate = Screens.next(first, SellerValidatePhoneActivity.class);
        assertTrue(texts(validate).contains("138****0002"));
        validate.findViewById(R.id.btn_GetVerification).performClick();
        settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        shadowOf(validate).setCurrentFocus(validate.findViewById(R.id.tv_identifying_code));
        ((EditText) validate.findViewById(R.id.tv_identifying_code)).setText("000000");
        validate.findViewById(R.id.next_step).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(validate).contains("验证码有误，请重新验证！"));
        // User 103 is the seller logged in with 13800000002. A rejected code must add no binding
        // for that user.
        assertTrue(backend.store.bindings.stream().noneMatch(b -> b.userId.equals("103")));

        PayMonthlyActivity monthly = enterCode(validate, "12号附1号");
        // The newest binding is the last entry in the store's list.
        Store.Binding bound = backend.store.bindings.get(backend.store.bindings.size() - 1);
        assertEquals(Arrays.asList("103", "12号附1号", "我的店铺"), Arrays.asList(bound.userId, bound.doorplateNumber, bound.remark));
        // The bills load after the bills screen starts, so the screen is settled again before its
        // texts are read.
        settle();
        List<String> shown = texts(monthly);
        assertTrue(shown.containsAll(Arrays.asList("缴纳水费", "(门牌号: 12号附1号)", "应缴纳水费", "￥86.5", "2026年", "7月", "8月")));
    }

    /**
     * The owner of 20号附3号 has no phone. Checking that doorplate starts no screen and does not
     * finish the number screen.
     */
    @Test
    public void anOwnerWithoutAPhoneLeavesTheNumberScreenAsItWas() throws Exception {
        SellerFirstPaymentActivity first = tile("13800000002", R.id.rl_rent, SellerFirstPaymentActivity.class);
        doorplate(first, "20", "3");
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());
    }

    @Test
    public void aChosenMonthOpensThePaymentWithItsAmountAndStaysUnpaid() throws Exception {
        // Row 1 is 8号附1号, the second doorplate in seller 104's list.
        PayMonthlyActivity monthly = rent(1);
        ListView months = monthly.findViewById(R.id.pay_list);
        Screens.waitFor(() -> months.getAdapter() != null);
        // There are fewer drawn rows than adapter items, so some months lie off screen.
        assertTrue(months.getChildCount() < months.getAdapter().getCount());

        // With nothing ticked, next step opens the payment for bill 301 at ¥ 1800.0.
        monthly.findViewById(R.id.next_step).performClick();
        PaymentActivity payment = Screens.next(monthly, PaymentActivity.class);
        assertTrue(texts(payment).contains("¥ 1800.0"));
        assertEquals("301", payment.getIntent().getStringExtra("id"));

        // Ticking row 1's checkbox switches the payment to bill 302.
        months.getChildAt(1).findViewById(R.id.cb_shopping_check_all).performClick();
        monthly.findViewById(R.id.next_step).performClick();
        payment = Screens.next(monthly, PaymentActivity.class);
        assertEquals("302", payment.getIntent().getStringExtra("id"));
        // This pay way opens AliPayActivity. Its web view loads feePay with id 302 and type
        // roomRent, and while that page is never completed no fee payment is stored for 8号附1号.
        payment.findViewById(R.id.qq_pay_way).performClick();
        settle();
        AliPayActivity pay = Screens.next(payment, AliPayActivity.class);
        WebView page = pay.findViewById(R.id.ali_pay_webview);
        assertEquals("http://pay.example/feePay?id=302&type=roomRent", shadowOf(page).getLastLoadedUrl());
        assertTrue(backend.store.feePayments.stream().noneMatch(p -> p.doorplateNumber.equals("8号附1号")));
    }

    @Test
    public void boundDoorplatesAreListedAddedAndUnbound() throws Exception {
        PayStoreListActivity stores = stores(R.id.rl_car);
        ListView doorplates = stores.findViewById(R.id.swipe_listView);
        assertTrue(texts(stores).containsAll(Arrays.asList("缴纳车位费", "渝味小厨", "(门牌号: 15号附2号)", "山城茶社", "(门牌号: 8号附1号)")));

        // The top-right action opens the number screen to add a doorplate; a shop name is typed
        // before the number.
        stores.findViewById(R.id.tv_top_right).performClick();
        SellerFirstPaymentActivity first = Screens.next(stores, SellerFirstPaymentActivity.class);
        ((EditText) first.findViewById(R.id.et_shop_name)).setText("老街3#面馆");
        doorplate(first, "15", "2");
        // 15号附2号 is already bound to this seller, so it is refused.
        assertEquals("门牌号已绑定！", ShadowToast.getTextOfLatestToast());
        doorplate(first, "12", "1");
        SellerValidatePhoneActivity validate = Screens.next(first, SellerValidatePhoneActivity.class);
        validate.findViewById(R.id.btn_GetVerification).performClick();
        settle();
        PayMonthlyActivity monthly = enterCode(validate, "12号附1号");
        // Results are handed back from the innermost screen outward, then the list reloads with a
        // third row.
        back(monthly, validate);
        back(validate, first);
        back(first, stores);
        Screens.waitFor(() -> doorplates.getChildCount() == 3);
        assertTrue(texts(stores).containsAll(Arrays.asList("老街3#面馆", "(门牌号: 12号附1号)")));

        // Unbinds the row-0 doorplate 15号附2号 through the swipe menu.
        swipe(doorplates, 0).getChildAt(0).performClick();
        settle();
        assertEquals(2, doorplates.getChildCount());
        assertTrue(backend.store.bindings.stream().noneMatch(b -> b.doorplateNumber.equals("15号附2号")));
        swipe(doorplates, 0).getChildAt(0).performClick();
        settle();
        assertEquals(1, doorplates.getChildCount());
        // Once a single doorplate is left, its swipe menu is invisible.
        assertEquals(View.INVISIBLE, swipe(doorplates, 0).getVisibility());
    }

    @Test
    public void paymentRecordsShowEachMonthsStatus() throws Exception {
        // Row 0 is 15号附2号.
        PayMonthlyActivity monthly = rent(0);
        settle();
        monthly.findViewById(R.id.tv_top_right).performClick();
        PayRecordActivity records = Screens.next(monthly, PayRecordActivity.class);
        ListView list = records.findViewById(R.id.payment_records);
        Screens.waitFor(() -> list.getChildCount() == 3);
        // A record's texts come in a fixed order, with the status at index 5, which the two lines
        // below rely on.
        assertEquals(Arrays.asList("7", "应缴纳租金", "2026年", "7月", "￥2600.0", "缴费成功"), Screens.visibleTexts(list.getChildAt(0)));
        assertEquals("缴费成功", Screens.visibleTexts(list.getChildAt(1)).get(5));
        assertEquals("缴费失败", Screens.visibleTexts(list.getChildAt(2)).get(5));
    }
}
