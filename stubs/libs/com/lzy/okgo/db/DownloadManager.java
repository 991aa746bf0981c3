// Stand-in for OkGo 3.x (com.lzy.net:okgo): the download task records (table "download" of okgo.db).
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.List;

public class DownloadManager extends ProgressTable {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
        super("download");
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public List<Progress> getDownloading() {
        return getUnfinished();
    }
}
