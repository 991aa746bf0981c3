/*
 * Checks that both web activities load the URL given in the "extra_url" extra. loadedUrl takes a
 * screen through its lifecycle with Robolectric, drains the main looper, and returns the last URL
 * that Robolectric's WebView shadow recorded for the first child of container_layout. The test
 * builds one intent per screen, and only the titled screen also gets "extra_title".
 */
package com.ralrizo.base.baseproject.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.ralrizo.base.baseproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Both web screens open the url they are started with.
 */
@RunWith(RobolectricTestRunner.class)
public class X5WebActivityTest {

    /**
     * The cast expects the web view to be the container's first child and an
     * android.webkit.WebView or a subclass of it; any other view there throws ClassCastException.
     */
    private static String loadedUrl(Class<? extends AppCompatActivity> activityClass, Intent intent) {
        AppCompatActivity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs any work the activity posted to the main looper during setup, so a load made from a
        // posted task is recorded before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = activity.findViewById(R.id.container_layout);
        return Shadows.shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void webScreensLoadTheirUrl() {
        String url = "http://127.0.0.1:8080/web/help?language=en";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebActivity.class)
                .putExtra("extra_title", "Help").putExtra("extra_url", url);
        assertEquals(url, loadedUrl(X5WebActivity.class, intent));

        // The variable is reused for the screen without a title, and that intent carries no
        // extra_title.
        intent = new Intent(RuntimeEnvironment.getApplication(), X5WebNoTitleActivity.class)
                .putExtra("extra_url", url);
        assertEquals(url, loadedUrl(X5WebNoTitleActivity.class, intent));
    }
}
