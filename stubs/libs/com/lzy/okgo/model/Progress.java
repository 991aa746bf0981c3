// Stand-in for OkGo 3.x (com.lzy.net:okgo): the state and figures of one download or upload task,
// kept as a row by db.DownloadManager / db.UploadManager.
package com.lzy.okgo.model;

import android.content.ContentValues;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String fileName;
    public String filePath;
    public float fraction;
    public long totalSize;
    public long currentSize;
    /** bytes per second */
    public transient long speed;
    public int status;
    public int priority;
    /** creation time (ms); the task lists are ordered by it */
    public long date;
    public Request<?, ? extends Request> request;
    public Serializable extra1;
    public Serializable extra2;
    public Serializable extra3;
    public Throwable exception;

    private transient long tempSize;
    private transient long lastRefreshTime;

    public Progress() {
        date = System.currentTimeMillis();
        lastRefreshTime = SystemClock.elapsedRealtime();
    }

    public interface Action {
        void call(Progress progress);
    }

    /**
     * Adds writeSize bytes; at most every OkGo.REFRESH_TIME ms (and at the end) works out the speed and
     * hands the progress to action, which may be null.
     */
    public static Progress changeProgress(Progress progress, long writeSize, long totalSize, Action action) {
        progress.totalSize = totalSize;
        progress.currentSize += writeSize;
        progress.tempSize += writeSize;
        if (totalSize > 0) progress.fraction = progress.currentSize * 1.0f / totalSize;
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - progress.lastRefreshTime;
        if (elapsed >= OkGo.REFRESH_TIME || (totalSize > 0 && progress.currentSize >= totalSize)) {
            progress.speed = progress.tempSize * 1000 / Math.max(elapsed, 1);
            progress.tempSize = 0;
            progress.lastRefreshTime = now;
            if (action != null) action.call(progress);
        }
        return progress;
    }

    /** Takes over the transfer figures (not the state) of another progress. */
    public void from(Progress progress) {
        totalSize = progress.totalSize;
        currentSize = progress.currentSize;
        fraction = progress.fraction;
        speed = progress.speed;
        tempSize = progress.tempSize;
        lastRefreshTime = progress.lastRefreshTime;
    }

    /** The columns that change while a task runs. */
    public static ContentValues buildUpdateContentValues(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("fileName", progress.fileName);
        values.put("filePath", progress.filePath);
        values.put("fraction", progress.fraction);
        values.put("totalSize", progress.totalSize);
        values.put("currentSize", progress.currentSize);
        values.put("status", progress.status);
        values.put("priority", progress.priority);
        return values;
    }
}
