/*
 * Sets up process-wide state when the app starts. It keeps a static instance for getInstance,
 * makes an external DMS-ezWalker folder when storage is mounted, styles default toasts and
 * installs a VM StrictMode policy. A background thread copies the BuiltInResource and DMS-ezWalker
 * asset trees into the internal files directory when a copy is missing. It deletes and recopies a
 * tree when the byte total of its assets differs from the total measured on disk. getAssetsSize,
 * getBuildFileSize, getFileSize and delete are the recursive helpers behind that check.
 */
package com.ralrizo.application;

import android.app.Application;
import android.os.Environment;
import android.os.StrictMode;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.ezwalder.R;
import com.ralrizo.ezwalker.EzwalkerJniLib;
import com.ralrizo.util.CopyAssets;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;

public class MyApplication extends Application {
    private static  MyApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both File objects are created here and read later by the copy thread below.
        File bukfiles = new File(getFilesDir().getAbsolutePath() + java.io.File.separator + "BuiltInResource");//拷贝资产文件到内部存储
        File walkfiles = new File(getFilesDir().getAbsolutePath() + java.io.File.separator + "DMS-ezWalker");


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + java.io.File.separator + "DMS-ezWalker");
            if (!dir.exists()) {// 判断文件目录是否存在
                dir.mkdirs();
            }
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                long assestBuiltInResourceSize = getAssetsSize("BuiltInResource");
                // Compared with getBuildFileSize, which counts every file on disk: three 100-byte
                // assets against a 300-byte copy skip the recopy, while any other total forces it.
                if (!bukfiles.exists()) {
                    CopyAssets.copyFilesAssets(getApplicationContext(), "BuiltInResource", getFilesDir().getAbsolutePath() + java.io.File.separator + "BuiltInResource");
                } else {
                    long b = getBuildFileSize(bukfiles);
                    if (assestBuiltInResourceSize != b) {
                        delete(bukfiles);
                        CopyAssets.copyFilesAssets(getApplicationContext(), "BuiltInResource", getFilesDir().getAbsolutePath() + java.io.File.separator + "BuiltInResource");
                    }
                }



                long assetsDMSWalkerSize = getAssetsSize("DMS-ezWalker");
                if (!walkfiles.exists()) {
                    CopyAssets.copyFilesAssets(getApplicationContext(), "DMS-ezWalker", getFilesDir().getAbsolutePath() + java.io.File.separator + "DMS-ezWalker");
                } else {
                    // getFileSize counts only directories and names ending in wlkx, so only those
                    // files on disk count toward the match with the asset total.
                    long b = getFileSize(walkfiles);
                    if (assetsDMSWalkerSize != b) {
                        delete(walkfiles);
                        CopyAssets.copyFilesAssets(getApplicationContext(), "DMS-ezWalker", getFilesDir().getAbsolutePath() + java.io.File.separator + "DMS-ezWalker");
                    }
                }
            }
        }).start();

        ToastUtils.getDefaultMaker().setBgColor(ColorUtils.getColor(R.color.text_black_item));
        ToastUtils.getDefaultMaker().setTextColor(ColorUtils.getColor(R.color.white));
        ToastUtils.getDefaultMaker().setTextSize(16);

        // The policy is built before detectFileUriExposure is called, so the one installed has no
        // detections and replaces any earlier VM policy; the later call changes only the builder.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the low-memory signal on to the native library.
        EzwalkerJniLib.onLowMemory();
    }

    public static MyApplication getInstance(){
        return instance;
    }

    /**
     * Sums file lengths through all subdirectories. A missing path gives 1 rather than 0, while an
     * empty directory gives 0.
     */
    public long getBuildFileSize(File file) {


        if (!file.exists()) return 1;
        File[] files = file.listFiles();
        long len = 0;
        for (int i = 0; i < files.length; i++) {
            len += files[i].isDirectory() ? getBuildFileSize(files[i]) : files[i].length();
        }
        return len;
    }

    public long getFileSize(File file) {

        if (!file.exists()) {
            return 1;
        }
        File[] fileslist = file.listFiles(new FileFilter() {       // 只统计目录和 wlkx 文件
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return true;
                }
                if (pathname.getName().endsWith("wlkx")) {
                    return true;
                }
                return false;
            }
        });

        long len = 0;

        for (int i = 0; i < fileslist.length; i++) {
            len += fileslist[i].isDirectory() ? getFileSize(fileslist[i]) : fileslist[i].length();
        }

        return len;
    }


    /**
     * Recurses over asset paths: list returns entries for a directory, and an empty list is
     * treated as a file whose bytes are read and counted. Any exception is swallowed and adds
     * nothing, so an unreadable entry lowers the total instead of failing the call.
     */
    public long getAssetsSize(String oldPath) {
        long len = 0;
        try {
            String[] files = getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (files.length > 0) {
                for (String fileName : files) {
                    len += getAssetsSize(oldPath + "/" + fileName);
                }

            } else {

                InputStream is = getAssets().open(oldPath);
                byte[] buffer = new byte[1024];
                int temp;
                while ((temp = is.read(buffer)) > 0) {
                    len += temp;
                }
                is.close();
            }
        } catch (Exception e) {

        }
        return len;
    }



    /**
     * Removes children depth-first before their directory, since File.delete cannot remove a
     * non-empty directory. The results of delete are ignored, and a path that is neither a file
     * nor a directory is left alone.
     */
    public static void delete(File f) {
        if (f.isFile()) {
            f.delete();// 表示参数f是一个文件，则直接删除
            return;
        }
        if (f.isDirectory()) {// 表示参数f是一个目录路径
            File[] fileArray = f.listFiles();// 取出此目录的文件列表
            if (fileArray == null || fileArray.length == 0) { // 表示此目录为空目录，没有文件也没有目录
                f.delete();
            } else {
                for (int i = 0; i < fileArray.length; i++) {// 循环处理这些文件
                    delete(fileArray[i]);
                }
                f.delete();// 删除空目录
            }
        }
    }
}
