package com.ralrizo.ppm.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.ralrizo.ezwalker.EZActivity;
import com.ralrizo.ppm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens a file on the device: a lightweight model in the app's own viewer, anything else with an
 * app that can show it.
 */
public class FileOpenUtil {

    /**
     * Model formats that the cloud must parse before they can be viewed.
     */
    private static final List<String> PARSE_SUFFIXES = Arrays.asList("nwd", "nwc", "rvm", "vue", "rvt", "dwg", "prt");

    /**
     * 0: another app opens it; 1: a lightweight model (wlk, wlkx) that the viewer shows offline;
     * 2: a model that cannot be viewed offline.
     */
    public static int getFileOpenType(String fileName) {
        String suffix = FileUtils.getFileExtension(fileName).toLowerCase();
        if ("wlk".equals(suffix) || "wlkx".equals(suffix)) {
            return 1;
        }
        if (PARSE_SUFFIXES.contains(suffix)) {
            return 2;
        }
        return 0;
    }

    public static void openFileByPath(Context context, String filePath) {
        if (getFileOpenType(filePath) == 1) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(filePath);
            EZActivity.start(paths, false);
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(filePath).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.file2Uri(FileUtils.getFileByPath(filePath)), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(R.string.function_nonsupport);
        }
    }
}
