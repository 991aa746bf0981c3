// Stand-in for OkGo 3.x (com.lzy.net:okgo): the upload task records (table "upload" of okgo.db).
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.List;

public class UploadManager extends ProgressTable {
    private static final UploadManager INSTANCE = new UploadManager();

    private UploadManager() {
        super("upload");
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public List<Progress> getUploading() {
        return getUnfinished();
    }
}
