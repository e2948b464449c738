/*
 * Covers login and password reset against the backend stub. It tests login from the me tab and
 * from the cart tab, a wrong password, a reset with the code the store recorded for the phone, and
 * a reset that gets an HTML page instead of JSON. Each login is checked on both sides: in the app
 * through the "config" preferences, the session id on MyApplication and what the tabs show, and in
 * the store's sessions and tokens. The static logIn and gateway helpers are package-visible.
 * gateway moves http.proxyPort to a local server until it is closed, then sets it back to the
 * backend's port.
 */
package com.quavator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.quavator.activity.LoginActivity;
import com.quavator.fragment.PasswordActivity2;
import com.quavator.stub.BackendStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends BackendCase {
    static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Only fills the two fields and clicks; the caller waits for the outcome it expects.
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginFromTheMeTabStoresTheSessionAndShowsTheName() throws Exception {
        ActivityController<MainActivity> main = Screens.mainOnTab("4");
        View me = main.get().getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView();
        me.findViewById(R.id.no_login).performClick();
        LoginActivity login = Screens.next(main.get(), LoginActivity.class);
        // Main is paused and stopped while login is in front, so the restart, start and resume
        // below run its return path, where the me tab must pick up the new session.
        main.pause().stop();

        logIn(login, "13800000001", "123456");
        Screens.waitFor(login::isFinishing);
        SharedPreferences config = login.getSharedPreferences("config", Context.MODE_PRIVATE);
        String sessionId = config.getString("sessionId", "");
        // assertSame checks identity: the saved session id and the saved token must each map to
        // the very User object held for this phone.
        assertSame(backend.store.user("13800000001"), backend.store.sessions.get(sessionId));
        assertSame(backend.store.user("13800000001"), backend.store.tokens.get(config.getString("token", "")));
        assertEquals("buyer", config.getString("userType", ""));
        assertEquals(sessionId, MyApplication.getApplication().getSessionID());

        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, me.findViewById(R.id.no_login).getVisibility());
        assertTrue(Screens.visibleTexts(me).contains("张三"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000001", "654321");
        // The toast appears only after the server answers. Its text comes from the server, and no
        // session is created.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(backend.store.sessions.isEmpty());
    }

    @Test
    public void loginFromTheCartTabReloadsTheCart() throws Exception {
        ActivityController<MainActivity> main = Screens.mainOnTab("3");
        View cart = main.get().getSupportFragmentManager().findFragmentByTag("shoppingCarFragment").getView();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_shopping_login).getVisibility());
        cart.findViewById(R.id.not_login_yet_button).performClick();
        LoginActivity login = Screens.next(main.get(), LoginActivity.class);
        main.pause();

        logIn(login, "13800000001", "123456");
        Screens.waitFor(login::isFinishing);
        // Login finishes with result code 8. receiveResult hands it to main, after which the cart
        // hides its login prompt and shows two seller groups.
        assertEquals(8, shadowOf(login).getResultCode());
        shadowOf(main.get()).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        main.resume();
        ExpandableListView lines = cart.findViewById(R.id.elv_shopping_list);
        Screens.waitFor(() -> lines.getExpandableListAdapter() != null);
        assertEquals(View.GONE, cart.findViewById(R.id.ll_shopping_login).getVisibility());
        assertEquals(2, lines.getExpandableListAdapter().getGroupCount());
        assertTrue(Screens.visibleTexts(cart).containsAll(Arrays.asList("重庆粮油商行", "五常大米 5kg", "重庆火锅底料 400g")));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000004");
        login.findViewById(R.id.tv_forget_password).performClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(backend.store.codes.get("13800000004"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        PasswordActivity2 reset = Screens.next(login, PasswordActivity2.class);
        ((EditText) reset.findViewById(R.id.txt_pwdInput)).setText("abc12345");
        EditText confirm = reset.findViewById(R.id.txt_pwdConfirm);
        confirm.setText("abc12345");
        // Gives the reset screen a focused view, as it would have after typing, before the finish
        // click.
        shadowOf(reset).setCurrentFocus(confirm);
        reset.findViewById(R.id.btn_finish).performClick();
        // The success text appears only after the server answers, and by then the store holds the
        // new password.
        Screens.waitFor(() -> Screens.visibleTexts(reset.getWindow().getDecorView()).contains("恭喜你重置成功"));
        assertEquals("abc12345", backend.store.user("13800000004").password);

        reset.findViewById(R.id.see).performClick();
        LoginActivity again = Screens.next(reset, LoginActivity.class);
        logIn(again, "13800000004", "abc12345");
        Screens.waitFor(again::isFinishing);
        // The new password works: a fresh login gives the app a session that the store maps to
        // user 13800000004.
        assertSame(backend.store.user("13800000004"), backend.store.sessions.get(MyApplication.getApplication().getSessionID()));
    }

    /** A gateway between the app and the backend that answers every request with its own page, not JSON; the proxy points at it until it is closed. */
    static Closeable gateway(BackendStub backend) throws IOException {
        // Port 0 lets the system pick a free port. Every path gets HTTP 200 with an HTML body
        // whose length is counted in UTF-8 bytes, not in characters of the string.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body>网关错误</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        // Only the proxy port is changed here. The returned Closeable first sets it back to
        // backend.port() and then stops the gateway without delay.
        System.setProperty("http.proxyPort", String.valueOf(gateway.getAddress().getPort()));
        return () -> {
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            gateway.stop(0);
        };
    }

    @Test
    public void aPageInsteadOfAnAnswerLeavesThePasswordResetOpen() throws Exception {
        // try-with-resources restores the proxy port even when an assertion fails.
        try (Closeable gateway = gateway(backend)) {
            // The reset screen is started directly with the extras it reads: phone, verification
            // code and code id.
            Intent intent = new Intent(MyApplication.getApplication(), PasswordActivity2.class)
                    .putExtra("phone", "13800000004").putExtra("verificationCode", "123456").putExtra("codeId", "1");
            PasswordActivity2 reset = Robolectric.buildActivity(PasswordActivity2.class, intent).setup().get();
            ((EditText) reset.findViewById(R.id.txt_pwdInput)).setText("abc12345");
            EditText confirm = reset.findViewById(R.id.txt_pwdConfirm);
            confirm.setText("abc12345");
            shadowOf(reset).setCurrentFocus(confirm);
            reset.findViewById(R.id.btn_finish).performClick();
            Screens.answered();
            // With an HTML page as the answer, the screen stays open instead of finishing.
            assertFalse(reset.isFinishing());
        }
    }
}
