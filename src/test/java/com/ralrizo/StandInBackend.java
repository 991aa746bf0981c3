package com.ralrizo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.net.ApiClient;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * The backend stand-in for tests: started once (per Robolectric sandbox, whose ApiClient builds
 * its Retrofit once), on the app's default port when it is free. Call get() before a test's first
 * request; it points the app at the stand-in.
 */
public final class StandInBackend {

    private static BackendServer backend;

    private StandInBackend() {
    }

    public static BackendServer get() {
        if (backend == null) {
            try {
                backend = BackendServer.start(BackendServer.DEFAULT_PORT);
            } catch (IOException busy) {
                try {
                    backend = BackendServer.start(0);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Each test's application reads the base URL setting again.
        BaseApplication.getContext().getSharedPreferences("base_shared_pref", Context.MODE_PRIVATE)
                .edit().putString("baseUrl", backend.url()).commit();
        ApiClient.getConfig().setBaseUrl(backend.url());
        return backend;
    }

    /**
     * Runs the main looper until the condition holds (the stand-in answers on other threads); the
     * condition is read while the stand-in's state is held still.
     */
    public static void await(BooleanSupplier condition) {
        Object state = backend != null ? backend.state : StandInBackend.class;
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (state) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
