package com.ralrizo.base.baseproject.utils;

import android.content.Context;
import android.net.Uri;

import com.ralrizo.base.baseproject.constants.SharedPrefUtils;
import com.ralrizo.base.baseproject.constants.UrlPath;
import com.ralrizo.base.baseproject.ui.activity.X5WebActivity;

/**
 * Opens a cloud file in the web viewer, through the backend's online preview page.
 */
public class PIMCenterFileUtils {

    /**
     * @param type       what is previewed ("file")
     * @param fileName   shown as the title
     * @param fileId     the file on the backend
     * @param fileSuffix its suffix, e.g. ".pdf"
     */
    public static void onLineViewFile(Context context, String type, String fileName, String fileId, String fileSuffix) {
        String url = SharedPrefUtils.getBaseUrl() + "api/cloud/file/preview" + UrlPath.getWebParam()
                + "&type=" + Uri.encode(type)
                + "&fileId=" + Uri.encode(fileId)
                + "&fileSuffix=" + Uri.encode(fileSuffix)
                + "&fileName=" + Uri.encode(fileName);
        X5WebActivity.start(context, fileName, url);
    }
}
