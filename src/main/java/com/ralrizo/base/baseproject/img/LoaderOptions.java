/*
 * Immutable settings for one image load, built through Builder and read as public fields by
 * LoaderFactory's loader. Builder setters return the builder so calls chain. Anything not set
 * stays false or null.
 */
package com.ralrizo.base.baseproject.img;

import android.graphics.drawable.Drawable;

/**
 * How one image is shown: as a circle or not, and the drawables while loading and on failure
 * (null shows nothing).
 */
public class LoaderOptions {

    public final boolean isCircle;
    public final Drawable loadingResDrawable;
    public final Drawable loadErrorResDrawable;

    /**
     * Copies the builder's values once, so changing or reusing the builder later doesn't alter an
     * options object already built.
     */
    private LoaderOptions(Builder builder) {
        isCircle = builder.isCircle;
        loadingResDrawable = builder.loadingResDrawable;
        loadErrorResDrawable = builder.loadErrorResDrawable;
    }

    public static class Builder {
        private boolean isCircle;
        private Drawable loadingResDrawable;
        private Drawable loadErrorResDrawable;

        public Builder setCircle(boolean circle) {
            isCircle = circle;
            return this;
        }

        public Builder setLoadingResDrawable(Drawable drawable) {
            loadingResDrawable = drawable;
            return this;
        }

        public Builder setLoadErrorResDrawable(Drawable drawable) {
            loadErrorResDrawable = drawable;
            return this;
        }

        public LoaderOptions build() {
            return new LoaderOptions(this);
        }
    }
}
