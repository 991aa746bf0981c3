/*
 * Adapts Glide to the picture library's ImageEngine interface and adds static display helpers for
 * the app. Every engine method first asks ActivityCompatHelper whether the context can still take
 * a request, and returns silently when it cannot, so no Glide work starts for a rejected context.
 * A single instance is handed out through a holder class. The static helpers either go straight to
 * Glide, for local pictures and video frames, or map the path with UrlPath and pass it with
 * placeholder options to the loader from LoaderFactory.
 */
package com.ralrizo.base.baseproject.img;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.constants.UrlPath;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

public class GlideEngine implements ImageEngine {

    private static String[] mColors = new String[]{"#9b66f6", "#ffd34d",
            "#02d9be", "#ff9e2e"};

    /**
     * 加载列表单张图
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView 承接
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            // A rejected context ends the call here, and the view keeps whatever it showed before.
            return;
        }
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载列表单张图
     *
     * @param context    上下文
     * @param imageView  承载Glide显示的View
     * @param url        图片路径
     * @param maxWidth   图片最大宽度
     * @param maxHeight  图片最大高度
     */
    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // override fixes the decode size at maxWidth by maxHeight instead of the view's measured
        // size.
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    /**
     * 根据图片路径加载相册封面
     *
     * @param context
     * @param url       图片路径
     * @param imageView 承载图片的ImageView
     */
    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Decodes a bitmap at 180 by 180 scaled by 0.5, so about 90 by 90 pixels are loaded. The
        // crop runs before the 8 pixel corner rounding, so the corners land on the visible square.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载GridView时的图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片的ImageView
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid cells get a 200 by 200 center-cropped image, with the placeholder shown while it
        // loads.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * 暂停加载
     *
     * @param context
     */
    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Pauses the requests held by the manager Glide returns for this context; resumeRequests
        // restarts them.
        Glide.with(context).pauseRequests();
    }

    /**
     * 恢复加载
     *
     * @param context
     */
    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private GlideEngine() {
    }

    /**
     * Returns the shared engine. The holder class is initialized, and the instance built, on the
     * first call.
     */
    public static GlideEngine createGlideEngine() {
        return GlideEngine.InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        static final GlideEngine INSTANCE = new GlideEngine();
    }

    /**
     * 显示通用图片（多用于不需要自定义项）
     */
    public static void displayCommonImg(Context context, Object url, ImageView iv) {
        // Uses the empty placeholder for both loading and error, with no circle crop.
        displayImg(context, url, iv, R.drawable.ic_place_holder_empty, R.drawable.ic_place_holder_empty);
    }

    public static void displayFieldProblemVideo(Context context, Object url, ImageView videoImageView) {
        // The scale type is set on the view before loading. The options become the manager's
        // defaults and pick the frame at 2000000 microseconds, the two second mark,
        // center-cropped.
        videoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .frame(2000000) //微秒
                                .centerCrop()
                ).load(url)
                .into(videoImageView);
    }

    public static void displayPhonePic(Context context, Object url, ImageView iv) {
        displayPicFromPhone(context, url, iv, R.drawable.ic_place_holder_empty, R.drawable.ic_place_holder_empty);
    }

    public static void displayPicFromPhone(Context context, Object url, ImageView iv, int
            loadingRes, int loadErrorRes) {
        // Only a non-empty String is loaded; null, empty or any other type leaves the view
        // untouched. Corners are rounded to 4 dp, converted to pixels by SizeUtils.
        if (url != null && url instanceof String && !StringUtils.isEmpty((String) url)) {
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(loadingRes)
                            .error(loadErrorRes)
                            .centerCrop()
                            .transform(new RoundedCorners(SizeUtils.dp2px(4)))
                    )
                    .into(iv);
        }
    }

    public static void displayImg(Context context, Object url, ImageView iv, int loadingRes, int
            loadErrorRes) {
        // Resolves both resource ids to drawables through the context and loads without circle
        // cropping.
        displayImg(context, url, iv, context.getDrawable(loadingRes), context.getDrawable(loadErrorRes), false);
    }


    public static void displayImg(Context context, Object url, ImageView iv, Drawable loadingRes, Drawable
            loadErrorRes, boolean isCircle) {
        // String.valueOf passes a null url on to UrlPath as the text "null", and any other object
        // as its toString result.
        String newUrl = UrlPath.getImageUrl(String.valueOf(url));
        // The loader receives the mapped path plus an options object carrying the circle flag and
        // both drawables.
        LoaderFactory.getLoader().displayImg(
                context,
                newUrl,
                iv,
                new LoaderOptions.Builder()
                        .setCircle(isCircle)
                        .setLoadingResDrawable(loadingRes)
                        .setLoadErrorResDrawable(loadErrorRes)
                        .build()
        );

    }

    public static void displayAvatarImg(Context context, Object url, ImageView iv, Drawable loadingRes, Drawable
            loadErrorRes, boolean isCircle) {
        // Same flow as displayImg, except that the path goes through getImageUserUrl.
        String newUrl = UrlPath.getImageUserUrl(String.valueOf(url));
        LoaderFactory.getLoader().displayImg(
                context,
                newUrl,
                iv,
                new LoaderOptions.Builder()
                        .setCircle(isCircle)
                        .setLoadingResDrawable(loadingRes)
                        .setLoadErrorResDrawable(loadErrorRes)
                        .build()
        );
    }
}
