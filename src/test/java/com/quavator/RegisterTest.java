/*
 * Robolectric tests of registration against the backend's Store. The main test asks for a texted
 * code, is refused a wrong code, passes the stored one, sets a password, reaches the success
 * screen and logs in with the new account. The helpers type into fields while setting focus, look
 * for visible texts anywhere in the window, and click a view found by its text. That last helper
 * reaches buttons the tests know only by their label. Other tests cover a phone that is already
 * registered, a registration the server refuses, the password length limit, and checking the code
 * while LoginTest's gateway is open.
 */
package com.quavator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.quavator.activity.LoginActivity;
import com.quavator.activity.Regiest1Activity;
import com.quavator.activity.Regiest2Activity;
import com.quavator.activity.RegistActivitySuccess;
import com.quavator.activity.WebViewRegisterProtocolActiviay;
import com.quavator.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register: Regiest1Activity (phone and texted code), Regiest2Activity (password), RegistActivitySuccess. */
public class RegisterTest extends BackendCase {
    /**
     * A phone the store has no user for at the start; 13800000001 serves as the taken number.
     */
    private static final String PHONE = "13900000009";
    /**
     * Also marks the field as the activity's current focus, as tapping into it would.
     */
    private static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText(text);
        shadowOf(screen).setCurrentFocus(field);
    }

    private static boolean shows(Activity screen, String text) {
        // Searches the whole decor view, and visibleTexts skips any subtree that is not visible.
        return Screens.visibleTexts(screen.getWindow().getDecorView()).contains(text);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly. It returns
     * true at the first match whose click reports handling, and false when none does; a match
     * whose performClick returns false lets the search go on.
     */
    private static boolean clickIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickIn(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sets the password twice and registers; the dialog that answers shows the message and closes by its button. */
    private static void registerAndClose(Regiest2Activity step2, String message) throws Exception {
        type(step2, R.id.txt_pwdInput1, "abc12345");
        type(step2, R.id.txt_pwdConfirm1, "abc12345");
        step2.findViewById(R.id.btn_finish).performClick();
        Screens.waitFor(() -> shows(step2, message));
        step2.findViewById(R.id.see).performClick();
        Screens.waitFor(() -> !shows(step2, message));
    }

    /** Regiest1Activity after asking for a code for the phone. */
    private Regiest1Activity codeSent(String phone) throws Exception {
        // Built directly rather than through LoginActivity, so each test starts on a fresh first
        // step.
        Regiest1Activity step1 = Robolectric.buildActivity(Regiest1Activity.class).setup().get();
        type(step1, R.id.txt_moblieNum, phone);
        step1.findViewById(R.id.btn_GetVerification).performClick();
        // The wait ends on any toast or on the taken-phone message, whichever the reply produces.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shows(step1, "手机号码已经注册"));
        return step1;
    }

    @Test
    public void aNewUserRegistersReadsTheAgreementAndLogsIn() throws Exception {
        // With no one logged in, the user tab offers no_login, which leads to LoginActivity and
        // from there to registration.
        MainActivity main = Screens.mainOnTab("4").get();
        main.getSupportFragmentManager().findFragmentByTag("userInfoFragment").getView().findViewById(R.id.no_login).performClick();
        LoginActivity login = Screens.next(main, LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        Regiest1Activity step1 = Screens.next(login, Regiest1Activity.class);

        step1.findViewById(R.id.text_agreement).performClick();
        WebView page = Screens.next(step1, WebViewRegisterProtocolActiviay.class).findViewById(R.id.webview);
        // Fetches the agreement URL and reads it whole: the \A delimiter makes next() return the
        // entire stream.
        try (Scanner in = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("用户注册协议"));
        }

        type(step1, R.id.txt_moblieNum, PHONE);
        step1.findViewById(R.id.btn_GetVerification).performClick();
        Screens.waitFor(() -> ("你的验证码已发送到" + PHONE).equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code comes first and must give the 验证码错误 toast. Then the code the store recorded
        // for this phone is typed.
        type(step1, R.id.importVerification, "000000");
        step1.findViewById(R.id.next_step).performClick();
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(step1, R.id.importVerification, backend.store.codes.get(PHONE));
        step1.findViewById(R.id.next_step).performClick();
        // peek leaves the intent queued for Screens.next to consume.
        Screens.waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);

        Regiest2Activity step2 = Screens.next(step1, Regiest2Activity.class);
        registerAndClose(step2, "恭喜你注册成功");
        Store.User user = backend.store.user(PHONE);
        // The store keeps the password exactly as it was typed, so it is compared directly.
        assertEquals("abc12345", user.password);

        RegistActivitySuccess success = Screens.next(step2, RegistActivitySuccess.class);
        // The new member's id reaches the success screen as the memberId extra.
        assertEquals(user.id, success.getIntent().getStringExtra("memberId"));
        success.findViewById(R.id.btn_login).performClick();
        LoginActivity again = Screens.next(success, LoginActivity.class);
        LoginTest.logIn(again, PHONE, "abc12345");
        Screens.waitFor(again::isFinishing);
        // After login, the application's session id maps to this same user object in the store.
        assertSame(user, backend.store.sessions.get(MyApplication.getApplication().getSessionID()));
    }

    @Test
    public void aTakenPhoneIsRefusedInADialogThatChangesTheNumber() throws Exception {
        Regiest1Activity step1 = codeSent("13800000001");
        assertTrue(shows(step1, "手机号码已经注册"));
        // The dialog's button is found by its text, since the test has no id for it.
        clickIn(step1.getWindow().getDecorView(), "更换号码");
        Screens.waitFor(() -> !shows(step1, "手机号码已经注册"));
        // Choosing another number empties the phone field, and no code was stored for the taken
        // phone.
        assertEquals("", ((EditText) step1.findViewById(R.id.txt_moblieNum)).getText().toString());
        assertNull(backend.store.codes.get("13800000001"));
    }

    @Test
    public void aRefusedRegistrationShowsADialogThatCloses() throws Exception {
        codeSent(PHONE);
        // Step two is opened with codeId "none" and a wrong code, so the server refuses it. The
        // test then expects the message, a return to step one, and no user created.
        Intent intent = new Intent(MyApplication.getApplication(), Regiest2Activity.class)
                .putExtra("phone", PHONE).putExtra("verificationCode", "000000").putExtra("codeId", "none");
        Regiest2Activity step2 = Robolectric.buildActivity(Regiest2Activity.class, intent).setup().get();
        registerAndClose(step2, "操作失败，请重新验证手机号");
        Screens.next(step2, Regiest1Activity.class);
        assertNull(backend.store.user(PHONE));
    }

    @Test
    public void tooLongPasswordIsCutInItsOwnField() throws Exception {
        Regiest2Activity step2 = Robolectric.buildActivity(Regiest2Activity.class).setup().get();
        EditText password = step2.findViewById(R.id.txt_pwdInput1);
        // Twenty-one characters are typed and twenty are kept. The confirm field stays empty.
        password.setText("abcdefghij0123456789X");
        assertEquals("abcdefghij0123456789", password.getText().toString());
        assertEquals("", ((EditText) step2.findViewById(R.id.txt_pwdConfirm1)).getText().toString());
    }

    @Test
    public void aPageInsteadOfAnAnswerToTheCodeLeavesTheStepOpen() throws Exception {
        Regiest1Activity step1 = Robolectric.buildActivity(Regiest1Activity.class).setup().get();
        type(step1, R.id.txt_moblieNum, PHONE);
        type(step1, R.id.importVerification, "123456");
        // Clicks next while the gateway is open. answered() waits until no OkHttp call is running
        // or queued, and then no step two may have started.
        try (Closeable gateway = LoginTest.gateway(backend)) {
            step1.findViewById(R.id.next_step).performClick();
            Screens.answered();
            assertNull(shadowOf(step1).getNextStartedActivity());
        }
    }
}
