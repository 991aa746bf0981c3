// Stand-in for LFilePicker (com.leon.lfilepickerlibrary, served by no registry here): opens
// ui.LFilePickerActivity for a result, which comes back as the ArrayList<String> extra "paths".
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private final Intent intent = new Intent();

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withIconStyle(int style) {
        return this;
    }

    public LFilePicker withStartPath(String path) {
        intent.putExtra(LFilePickerActivity.START_PATH, path);
        return this;
    }

    public LFilePicker withTitle(String title) {
        intent.putExtra(LFilePickerActivity.TITLE, title);
        return this;
    }

    public LFilePicker withMutilyMode(boolean multiple) {
        intent.putExtra(LFilePickerActivity.MULTIPLE, multiple);
        return this;
    }

    /** Files smaller than this (bytes) are not listed. */
    public LFilePicker withFileSize(long size) {
        intent.putExtra(LFilePickerActivity.MIN_SIZE, size);
        return this;
    }

    public LFilePicker withMaxNum(int max) {
        intent.putExtra(LFilePickerActivity.MAX_NUM, max);
        return this;
    }

    /** File extensions to list (without the dot); empty lists every file. */
    public LFilePicker withFileFilter(String[] extensions) {
        intent.putExtra(LFilePickerActivity.FILTER, extensions);
        return this;
    }

    public void start() {
        intent.setClass(activity, LFilePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
