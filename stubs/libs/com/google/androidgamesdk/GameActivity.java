// Stand-in for com.google.androidgamesdk.GameActivity (Android Game SDK), which no registry serves.
package com.google.androidgamesdk;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity whose window belongs to the app's native renderer. It loads nothing itself: the
 * subclass loads the renderer library, and each time the window is up (onResume) the renderer is
 * told, so that it can set its platform up for this activity.
 */
public class GameActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        onWindowReadyNative();
    }

    private native void onWindowReadyNative();
}
