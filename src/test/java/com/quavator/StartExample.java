/*
 * Smoke run with no assertions. It starts the backend stub, takes the launcher IndexActivity
 * through its full lifecycle with Robolectric, prints the activity class and the texts on screen,
 * and saves a screenshot to target/start.png. Native graphics mode makes that screenshot real
 * pixels.
 */
package com.quavator;

import android.app.Activity;

import com.quavator.activity.IndexActivity;
import com.quavator.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the backend stand-in, then the app's launcher screen; prints what it shows and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendStub backend = BackendStub.start();
        try {
            Activity screen = Robolectric.buildActivity(IndexActivity.class).setup().get();
            Screens.waitFor(() -> true);
            System.out.println("activity: " + screen.getClass().getName());
            System.out.println("texts: " + Screens.visibleTexts(screen.getWindow().getDecorView()));
            Screens.screenshot(screen, "target/start.png");
            System.out.println("screenshot: target/start.png");
        } finally {
            // Runs even when building, printing or the screenshot throws, so the stub is stopped
            // whatever happens above.
            backend.stop();
        }
    }
}
