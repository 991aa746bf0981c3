/*
 * Static helpers that put images into views. They either hand Glide a request directly, or map the
 * path with UrlPath and pass it with LoaderOptions to the loader from LoaderFactory. Person logos
 * get a generated letter avatar as placeholder, coloured from a hash of the user name, before
 * taking the avatar path. The resource id overloads resolve drawables through the context and then
 * call the drawable overloads.
 */
package com.ralrizo.base.baseproject.img;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.avatarfirst.avatargenlib.AvatarGenerator;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralrizo.base.baseproject.R;
import com.ralrizo.base.baseproject.constants.UrlPath;

public class GlideImgHelper {

    /**
     * Background colours for generated avatars; displayPersonLogo picks one by index modulo the
     * array length.
     */
    private static String[] mColors = new String[]{"#9b66f6", "#ffd34d",
            "#02d9be", "#ff9e2e"};


    /**
     * 显示通用图片（多用于不需要自定义项）
     */
    public static void displayCommonImg(Context context, Object url, ImageView iv) {
        // Uses the empty placeholder for both loading and error, with no circle crop.
        displayImg(context, url, iv, R.drawable.ic_place_holder_empty, R.drawable.ic_place_holder_empty);
    }

    public static void displayFieldProblemVideo(Context context, Object url, ImageView videoImageView) {
        videoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The options are set as the manager's defaults and select the frame at 2000000
        // microseconds, two seconds in, center-cropped.
        Glide.with(context)
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .frame(2000000) //微秒
                                .centerCrop()
                ).load(url)
                .into(videoImageView);
    }

    public static void displayPersonLogo(Context context, Object url, ImageView iv, String username) {
        Drawable placeholder = null;
        if (username == null) {
            // Without a user name, the fixed person drawable serves as placeholder.
            placeholder = context.getDrawable(R.drawable.ic_place_holder_person);
        } else {
            // 按用户名MD5首字符选取背景色
            int firstCharCode = Integer.valueOf(EncryptUtils.encryptMD5ToString(username).charAt(0));
            int colorIndex = firstCharCode % mColors.length;
            // The label is the last character of the name, so the name must not be empty. The 60
            // dp avatar is drawn square and then made circular.
            placeholder = new AvatarGenerator.AvatarBuilder(context)
                    .setLabel(username.substring(username.length() - 1, username.length()))
                    .setAvatarSize(SizeUtils.dp2px(60))
                    .setBackgroundColor(Color.parseColor(mColors[colorIndex]))
                    .setTextSize(18)
                    .toSquare()
                    .toCircle()
                    .build();
        }

        // The generated drawable serves as both placeholder and error image, with circle cropping
        // on.
        displayAvatarImg(context, url, iv, placeholder, placeholder, true);
    }

    public static void displayPhonePic(Context context, Object url, ImageView iv) {
        displayPicFromPhone(context, url, iv, R.drawable.ic_place_holder_empty, R.drawable.ic_place_holder_empty);
    }

    public static void displayPicFromPhone(Context context, Object url, ImageView iv, int
            loadingRes, int loadErrorRes) {
        // Only non-empty Strings are loaded; any other input leaves the view as it was. Corners
        // get a 4 dp radius, converted to pixels.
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
        // Resource ids become drawables through the context; circle crop stays off.
        displayImg(context, url, iv, context.getDrawable(loadingRes), context.getDrawable(loadErrorRes), false);
    }


    public static void displayImg(Context context, Object url, ImageView iv, Drawable loadingRes, Drawable
            loadErrorRes, boolean isCircle) {
        // A null url reaches UrlPath as the text "null" because of String.valueOf.
        String newUrl = UrlPath.getImageUrl(String.valueOf(url));
        LoaderFactory.getLoader().displayImg(
                context,
                newUrl,
                iv,
                new LoaderOptions.Builder()
                        .setCircle(isCircle)
                        .setLoadErrorResDrawable(loadErrorRes)
                        .build()
        );

    }

    public static void displayAvatarImg(Context context, Object url, ImageView iv, Drawable loadingRes, Drawable
            loadErrorRes, boolean isCircle) {
        // Same as displayImg, but the path goes through getImageUserUrl and both drawables are set
        // on the options.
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
