package com.quavator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavator.stub.BackendStub;
import com.quavator.stub.Store;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start example use to drive the app's screens under Robolectric. */
public class Screens {

    /** Runs the main looper, as the app would, until the condition holds (requests run on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every request sent has been answered. */
    public static void answered() throws Exception {
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
    }

    /** Leaves the session as LoginActivity does after the user with this phone logs in; returns its sessionId. */
    public static String logIn(BackendStub backend, String phone) {
        Store.User user = backend.store.user(phone);
        String sessionId = backend.store.issue(backend.store.sessions, user);
        MyApplication app = MyApplication.getApplication();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("token", backend.store.issue(backend.store.tokens, user))
                .putString("sessionId", sessionId)
                .putString("userType", user.userType)
                .putString("verifyState", user.verifyState)
                .putString("shopId", user.shopId)
                .putString("phone", user.phone)
                .putString("userName", user.userName)
                .putString("enterprise", user.enterprise)
                .commit();
        app.setSessionID(sessionId);
        app.setUserTypeFlag(user.userType);
        app.setUserType(user.userType);
        app.setShopId(user.shopId);
        app.setUserName(user.userName);
        app.setEnterprise(user.enterprise);
        app.setImageUrl(user.image);
        return sessionId;
    }

    /** MainActivity as SplashActiviay starts it, on its home page. */
    public static ActivityController<MainActivity> startMain() {
        Intent intent = new Intent(MyApplication.getApplication(), MainActivity.class).putExtra("ShowFragment", "homeFragment");
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** MainActivity as SplashActiviay starts it, on the given bottom bar tab. */
    public static ActivityController<MainActivity> mainOnTab(String tab) {
        ActivityController<MainActivity> main = startMain();
        main.get().appFootView.findViewWithTag(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts, as the system would, the activity that this one last asked for. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
