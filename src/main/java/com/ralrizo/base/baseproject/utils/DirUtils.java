package com.ralrizo.base.baseproject.utils;

import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;
import com.ralrizo.base.baseproject.BaseApplication;

import java.io.File;

/**
 * The app's folders, inside its own external files folder (downloads: its DMS-Cloud folder on
 * external storage). Each getter creates its folder and gives null when there is no external
 * storage or the folder cannot be made.
 */
public class DirUtils {

    private static File getDir(String name) {
        File root = BaseApplication.getContext().getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File dir = new File(root, name);
        return FileUtils.createOrExistsDir(dir) ? dir : null;
    }

    /** Downloaded update packages. */
    public static File getApkDir() {
        return getDir("apk");
    }

    /** Files downloaded to be previewed. */
    public static File getDocDir() {
        return getDir("doc");
    }

    /** Files of the transfer list's downloads, in a folder that the Local tab scans. */
    public static File getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DMS-Cloud");
        return FileUtils.createOrExistsDir(dir) ? dir : null;
    }

    /** Upload checkpoints and logs. */
    public static File getLogDir() {
        return getDir("log");
    }

    /** Photos taken and cropped images. */
    public static String getPicDir() {
        File dir = getDir("pic");
        return dir == null ? null : dir.getAbsolutePath();
    }
}
