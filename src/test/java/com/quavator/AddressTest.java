/*
 * Drives the delivery-address screens under Robolectric against the test backend, checking both
 * what the user sees and what the backend stores. The first test walks the list from the user tab,
 * adds an address through the form and its area picker, edits one address and deletes another by
 * its swipe-menu button. The second test drops the session and expects the server's message on
 * save and on delete. The static helpers open, picker, fill and lastAddress are also used by
 * CheckoutTest to add an address from the order confirmation screen.
 */
package com.quavator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quavator.activity.DeliveryAddressActivity;
import com.quavator.activity.DeliveryAddressAddActivity;
import com.quavator.stub.BackendStub;
import com.quavator.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends BackendCase {
    /** Starts, as the system would, the activity that this one last asked for, kept under control to resume it later. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each call picks up the next
        // request; setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    static View picker() {
        // Valid only while the area picker is the most recent popup window shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Turns a wheel of the area picker to value, as a swipe does: its listener hears it. */
    private static void turn(int wheel, int value) throws Exception {
        // setValueInternal is private; called with true it notifies the value-change listener,
        // which the public setValue does not.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker().findViewById(wheel), value, true);
    }

    /** Fills the address form and picks 四川省 成都市 武侯区 in its area picker. */
    static void fill(DeliveryAddressAddActivity form, String name, String phone, String street) throws Exception {
        ((EditText) form.findViewById(R.id.consignee_name)).setText(name);
        ((EditText) form.findViewById(R.id.consignee_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.consignee_street)).setText(street);
        form.findViewById(R.id.consignee_area_select).performClick();
        // Wheel indexes, set in the order province, city, district; the expected area text fixes
        // what they select.
        turn(R.id.options1, 3);
        turn(R.id.options2, 0);
        turn(R.id.options3, 2);
        picker().findViewById(R.id.options_confirm).performClick();
    }

    static Store.Address lastAddress(BackendStub backend) {
        // The newest address is at the end of the store's list; an empty list throws.
        return backend.store.addresses.get(backend.store.addresses.size() - 1);
    }

    @Test
    public void addressesAreListedAddedWithTheAreaPickerEditedAndDeletedBySwiping() throws Exception {
        Screens.logIn(backend, "13800000001");
        MainActivity main = Screens.mainOnTab("4").get();
        main.getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView().findViewById(R.id.tv_address).performClick();
        ActivityController<DeliveryAddressActivity> list = open(main, DeliveryAddressActivity.class);
        ListView rows = list.get().findViewById(R.id.swipe_listView);
        // The list loads asynchronously, so its rows are checked only once an adapter is set.
        Screens.waitFor(() -> rows.getAdapter() != null);
        assertTrue(Screens.visibleTexts(rows).containsAll(Arrays.asList("张三", "13800000001", "重庆市 重庆市 渝中区 解放碑民族路88号")));

        list.get().findViewById(R.id.add_address).performClick();
        DeliveryAddressAddActivity form = Screens.next(list.get(), DeliveryAddressAddActivity.class);
        // Paused as it would be while the form covers it; the later resume is when the list is
        // expected to show the added address.
        list.pause();
        // The phone number here has ten digits, which the save must refuse; the eleven-digit one
        // set below passes.
        fill(form, "李娜", "1391234567", "武侯祠大街9号");
        form.findViewById(R.id.consignee_area_select).performClick();
        // Reopening the picker shows five entries on the first wheel, and cancelling it keeps the
        // area chosen before.
        assertEquals(5, ((NumberPicker) picker().findViewById(R.id.options1)).getDisplayedValues().length);
        picker().findViewById(R.id.options_cancel).performClick();
        assertEquals("四川省 成都市 武侯区", ((TextView) form.findViewById(R.id.consignee_area)).getText().toString());
        form.findViewById(R.id.add_address_confirm).performClick();
        assertEquals("手机号码格式错误！", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.consignee_phone)).setText("13912345678");
        form.findViewById(R.id.add_address_confirm).performClick();
        Screens.waitFor(form::isFinishing);
        // Saving only closes the form and starts no other screen.
        assertNull(shadowOf(form).getNextStartedActivity());
        Store.Address added = lastAddress(backend);
        assertEquals(Arrays.asList("李娜", "13912345678", "四川省", "成都市", "武侯区", "武侯祠大街9号"),
                Arrays.asList(added.consignee, added.mobile, added.province, added.city, added.district, added.address));

        list.resume();
        Screens.waitFor(() -> rows.getChildCount() == 2);
        assertTrue(Screens.visibleTexts(rows).contains("四川省 成都市 武侯区 武侯祠大街9号"));
        // The first row's edit icon opens the form filled with that address; only the street
        // changes, so the area stays as stored.
        rows.getChildAt(0).findViewById(R.id.compile_address_info).performClick();
        form = Screens.next(list.get(), DeliveryAddressAddActivity.class);
        ((EditText) form.findViewById(R.id.consignee_street)).setText("解放碑民族路99号");
        form.findViewById(R.id.add_address_confirm).performClick();
        Screens.waitFor(form::isFinishing);
        Store.Address edited = backend.store.addresses.get(0);
        assertEquals("重庆市 重庆市 渝中区 解放碑民族路99号", edited.province + " " + edited.city + " " + edited.district + " " + edited.address);

        // In a row, the first child is the swipe menu and that menu's first child is the delete
        // button, which is clicked here without a swipe.
        ViewGroup swipeMenu = (ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        swipeMenu.getChildAt(0).performClick();
        Screens.waitFor(() -> backend.store.addresses.size() == 2);
        assertEquals(1, rows.getAdapter().getCount());
        // Deleting the second row leaves the edited address first in the store and one row in the
        // list.
        assertEquals(edited, backend.store.addresses.get(0));
    }

    @Test
    public void aRefusedSaveOrDeleteShowsTheServersMessage() throws Exception {
        Screens.logIn(backend, "13800000001");
        DeliveryAddressActivity list = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.swipe_listView);
        Screens.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.compile_address_info).performClick();
        DeliveryAddressAddActivity form = Screens.next(list, DeliveryAddressAddActivity.class);
        // Emptying the sessions makes the backend reject the next request as logged out.
        backend.store.sessions.clear();
        form.findViewById(R.id.add_address_confirm).performClick();
        Screens.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected save keeps the form open.
        assertFalse(form.isFinishing());

        // Cleared so the wait below cannot pass on the toast left by the save.
        ShadowToast.reset();
        ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        Screens.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
