package com.ralrizo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralrizo.base.baseproject.BaseApplication;
import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UserUtils;
import com.ralrizo.base.baseproject.net.ApiClient;
import com.ralrizo.base.dbmodel.app.UserModel;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.State;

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

    /** A session of the user (kept in the stand-in's state) as a login on this device makes it. */
    public static State.Session session(State.User user) {
        State state = get().state;
        synchronized (state) {
            State.Session session = new State.Session();
            session.id = state.newId();
            session.userId = user.id;
            session.accessToken = UUID.randomUUID().toString();
            session.browser = "okhttp";
            session.createTime = "2026-12-01 10:00:00";
            state.sessions.put(session.accessToken, session);
            return session;
        }
    }

    /** A session of the user, and the app logged in as the user with it (as the login screens leave it). */
    public static State.Session signIn(State.User user) {
        State.Session session = session(user);
        SharedPrefUtils.putToken("bearer " + session.accessToken);
        SharedPrefUtils.putLogin(true);
        UserModel model = new UserModel();
        model.setUser_id(user.id);
        model.setAccount(user.account);
        UserUtils.getInstance().setCurrentUser(model);
        return session;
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
