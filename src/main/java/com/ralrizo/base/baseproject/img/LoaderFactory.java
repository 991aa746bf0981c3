/*
 * Wraps Glide behind one shared GlideLoader. Each call turns a LoaderOptions into Glide
 * RequestOptions: the placeholder, the error drawable and an optional circle crop. The loader then
 * either loads straight into an ImageView or hands the drawable to a LoadCallback. The loader
 * keeps no fields, so the single static instance serves every caller.
 */
package com.ralrizo.base.baseproject.img;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Gives the image loader the app uses; it loads through Glide.
 */
public class LoaderFactory {

    private static final GlideLoader LOADER = new GlideLoader();

    public static GlideLoader getLoader() {
        return LOADER;
    }

    public static class GlideLoader {

        private RequestOptions toRequestOptions(LoaderOptions options) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(options.loadingResDrawable)
                    .error(options.loadErrorResDrawable);
            // circleCrop returns the options with the crop added. Without the flag, only the
            // placeholder and error drawables apply.
            return options.isCircle ? requestOptions.circleCrop() : requestOptions;
        }

        public void displayImg(Context context, String url, ImageView imageView, LoaderOptions options) {
            Glide.with(context).load(url).apply(toRequestOptions(options)).into(imageView);
        }

        public void loadWithCallback(Context context, String url, LoadCallback callback, LoaderOptions options) {
            // A CustomTarget has no view of its own, so Glide loads it at the image's original
            // size rather than a view's size.
            Glide.with(context).load(url).apply(toRequestOptions(options)).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    callback.onLoadReady(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    callback.onLoadFailed();
                }

                // Nothing here holds the drawable, so there is nothing to release when Glide
                // clears the target.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }
}
