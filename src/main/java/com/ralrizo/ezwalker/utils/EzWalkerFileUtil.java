package com.ralrizo.ezwalker.utils;

import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File helpers of the viewer: the bundled assets, shared URIs and the model list for the renderer.
 */
public class EzWalkerFileUtil {

    /**
     * Copies an assets folder (or file) with everything under it to targetPath.
     */
    public static void copyFilesAssets(Context context, String assetsPath, String targetPath) {
        try {
            String[] names = context.getAssets().list(assetsPath);
            if (names == null || names.length == 0) {
                FileIOUtils.writeFileFromIS(targetPath, context.getAssets().open(assetsPath));
                return;
            }
            for (String name : names) {
                copyFilesAssets(context, assetsPath + File.separator + name, targetPath + File.separator + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local path of a file or content URI (content is copied to the cache when it has no
     * path); "" when it cannot be read.
     */
    public static String getFilePathFromURI(Context context, Uri uri) {
        File file = UriUtils.uri2File(uri);
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * The model paths as the renderer's loadModel takes them: a JSON array of strings.
     */
    public static String convertListToString(List<String> list) {
        return GsonUtils.toJson(list);
    }
}
