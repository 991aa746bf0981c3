package com.ralrizo.util;

import android.content.Context;

import com.ralrizo.ezwalker.utils.EzWalkerFileUtil;

/**
 * 拷贝资产文件
 */
public class CopyAssets {

    /**
     * Copies an assets folder (or file) with everything under it to targetPath; the viewer's
     * EzWalkerFileUtil does the copying.
     */
    public static void copyFilesAssets(Context context, String assetsPath, String targetPath) {
        EzWalkerFileUtil.copyFilesAssets(context, assetsPath, targetPath);
    }
}
