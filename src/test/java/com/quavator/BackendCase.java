package com.quavator;

import com.quavator.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app under Robolectric against a fresh backend stand-in, started before each test and stopped after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
