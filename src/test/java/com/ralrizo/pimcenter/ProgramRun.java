package com.ralrizo.pimcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrizo.base.baseproject.net.ApiClient;
import com.ralrizo.pimcenter.main.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the program started from its launcher under Robolectric (its host here), against the
 * backend stand-in that runs on the app's base URL (or -Dbackend.url), printing what each screen
 * holds. The test run leaves it out; it runs by name (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramRun {

    @Test
    public void run() throws InterruptedException {
        String backend = System.getProperty("backend.url");
        if (backend != null) {
            // the base URL setting, as a user would change it
            RuntimeEnvironment.getApplication().getSharedPreferences("base_shared_pref", Context.MODE_PRIVATE)
                    .edit().putString("baseUrl", backend).commit();
            ApiClient.getConfig().setBaseUrl(backend);
        }
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(screen);
        // the welcome screen moves on by itself after about three seconds
        while (!screen.isFinishing()) {
            idle();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        try {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < 50; i++) {
            idle();
        }
        show(screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("  over it, a dialog:");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void show(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ":");
        texts(screen.getWindow().getDecorView(), "  ");
    }

    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
