/*
 * Checks the client list that account 13800000002 sees on main tab "8". The list shows each
 * client's name and then their address. A tap on a row's phone area opens a prompt with that
 * client's number. Cancelling the prompt starts no activity and closes it, while confirming starts
 * an ACTION_CALL intent for the number.
 */
package com.quavator;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The shop's clients: MainActivity's tab 8 (客户). */
public class ClientsTest extends BackendCase {
    @Test
    public void eachClientWithAddressAndACallAfterTheAlert() throws Exception {
        Screens.logIn(backend, "13800000002");
        MainActivity main = Screens.mainOnTab("8").get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The adapter is set only once the client request has answered, so the test waits for it
        // and then idles the main looper for a second so the rows are laid out before their texts
        // are read.
        Screens.waitFor(() -> list.getAdapter() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("张三", "重庆市 重庆市 渝中区", "王五", "重庆市 重庆市 沙坪坝区"), Screens.visibleTexts(list));

        list.getChildAt(1).findViewById(R.id.phone_call_relativeLayout).performClick();
        ViewGroup screen = main.findViewById(android.R.id.content);
        List<String> shown = Screens.visibleTexts(screen);
        // The prompt's four texts come after the list rows' texts on the content view, so only the
        // last four are compared.
        assertEquals(List.of("联系客户", "13800000004", "取消", "呼叫"), shown.subList(shown.size() - 4, shown.size()));
        tap(main, "取消");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(Screens.visibleTexts(screen).contains("联系客户"));

        list.getChildAt(1).findViewById(R.id.phone_call_relativeLayout).performClick();
        tap(main, "呼叫");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000004", call.getDataString());
    }

    private static void tap(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the last view whose text matches, then idles the main looper for a second so the
        // click's effects have run before the caller checks them.
        found.get(found.size() - 1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
