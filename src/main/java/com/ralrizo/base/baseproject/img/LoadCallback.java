package com.ralrizo.base.baseproject.img;

import android.graphics.drawable.Drawable;

/**
 * Result of LoaderFactory.getLoader().loadWithCallback, delivered on the main thread.
 */
public interface LoadCallback {

    void onLoadFailed();

    void onLoadReady(Drawable drawable);
}
