/*
 * Runs one file download on MyDownload's shared pool and keeps its OkGo Progress record in step.
 * The caller builds the task, sets fileName and calls save to write the record, then start, which
 * marks it WAITING and queues run. run streams the body into the file, resuming from currentSize
 * with a Range header when the bytes on disk match. Each status change goes through a post method
 * that updates the database row by tag and then calls the listeners on the UI thread; loading and
 * finishing also go out on RxBus.
 */
package com.ralrizo.ppm.transfer.download;

import android.content.ContentValues;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralrizo.ppm.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okgo.utils.OkLogger;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.task.PriorityRunnable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download, modelled on okserver's DownloadTask (the twin of MyUploadTask): it writes the
 * response of progress.url to fileName in MyDownload's folder and, after a pause, asks for the
 * rest of the file only (HTTP Range).
 */
@SuppressWarnings("rawtypes")
public class MyDownloadTask implements Runnable {
    /**
     * Keyed by listener tag, so registering a second listener with the same tag replaces the
     * first.
     */
    public Map<Object, DownloadListener> listeners;
    /**
     * Shared between the caller's thread and the worker: pause writes status here and run's loop
     * reads it.
     */
    public Progress progress;

    private PriorityRunnable priorityRunnable;
    /**
     * Taken from MyDownload's pool, so every task queues on the same threads.
     */
    private ThreadPoolExecutor executor;

    public MyDownloadTask(String tag, Request<?, ? extends Request> request) {
        HttpUtils.checkNotNull(tag, "tag == null");
        progress = new Progress();
        progress.tag = tag;
        // run sends a GET built afresh from this URL; nothing else of the request is read there.
        progress.url = request.getBaseUrl();
        progress.status = Progress.NONE;
        // -1 marks the size as unknown until the response says it.
        progress.totalSize = -1;
        progress.request = request;
        executor = MyDownload.getInstance().getThreadPool().getExecutor();
        listeners = new HashMap<>();
    }

    /**
     * Used when restoring from the database, so status, sizes and file path stay as recorded.
     */
    public MyDownloadTask(Progress progress) {
        HttpUtils.checkNotNull(progress, "progress == null");
        this.progress = progress;
        executor = MyDownload.getInstance().getThreadPool().getExecutor();
        listeners = new HashMap<>();
    }

    /**
     * The name of the file in the download folder.
     */
    public MyDownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public MyDownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /**
     * 保存当前的下载信息到数据库，不开始下载任务
     */
    public MyDownloadTask save() {
        // replace writes the whole record, inserting it when the tag is new; start refuses tasks
        // without it.
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public MyDownloadTask register(DownloadListener listener) {
        // A null listener is ignored.
        if (listener != null) listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(String tag) {
        HttpUtils.checkNotNull(tag, "tag == null");
        listeners.remove(tag);
    }

    /**
     * 开始下载，注意：一定要把这个任务保存到数据库以后，才能开始下载
     */
    public MyDownloadTask start() {
        // Both MyDownload's task map and the database must know the tag; getTask may restore a
        // stored record into the map.
        if (MyDownload.getInstance().getTask(progress.tag) == null || DownloadManager.getInstance().get(progress.tag) == null) {
            throw new IllegalStateException("you must call DownloadTask#save() before DownloadTask#start()！");
        }
        // Starting a task that is already queued or running does nothing.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            OkLogger.w("the task with tag " + progress.tag + " is already in the download queue, current task status is " + progress.status);
            return this;
        }
        // The task passes through NONE then WAITING, each written to the database, before the
        // runnable is queued by progress.priority.
        postOnStart(progress);
        postWaiting(progress);
        priorityRunnable = new PriorityRunnable(progress.priority, this);
        executor.execute(priorityRunnable);
        return this;
    }

    /**
     * 暂停等待中或正在执行的任务
     */
    public void pause() {
        // Dropping the queued runnable means a WAITING task never reaches run; for one already
        // running this does nothing.
        executor.remove(priorityRunnable);
        if (progress.status == Progress.WAITING) {
            postPause(progress);
        } else if (progress.status == Progress.LOADING) {
            // The running download sees PAUSE in its read loop, stops and tells the listeners.
            progress.speed = 0;
            progress.status = Progress.PAUSE;
        } else {
            OkLogger.w("only the task with status WAITING(1) or LOADING(2) can pause, current status is " + progress.status);
        }
    }

    /**
     * 删除一个任务，同时删除数据库记录，isDeleteFile为true时也删除已下载的文件
     */
    public MyDownloadTask remove(boolean isDeleteFile) {
        // Pausing first stops a running read loop before the file and the record go.
        pause();
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        // Returns what the map held for the tag, which is null when the task was never registered
        // there.
        MyDownloadTask task = MyDownload.getInstance().removeTask(progress.tag);
        postOnRemove(progress);
        return task;
    }

    @Override
    public void run() {
        progress.status = Progress.LOADING;
        postLoading(progress);
        try {
            File file = new File(MyDownload.getInstance().getFolder(), progress.fileName);
            // Creates the folder on first use.
            file.getParentFile().mkdirs();
            progress.filePath = file.getAbsolutePath();
            // What is already on disk from an earlier run is kept only if it is as long as the
            // record says.
            long start = progress.currentSize;
            if (start > 0 && (!file.exists() || file.length() != start)) {
                start = 0;
            }
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(progress.url);
            // For example, currentSize 1000 with a 1000-byte file sends bytes=1000-; a file of 800
            // bytes resets start to 0 and asks for the whole file.
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            try (Response response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute()) {
                if (!response.isSuccessful()) {
                    // Any non-2xx reply becomes an IOException, caught below and reported through
                    // postOnError.
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                // A server that ignores the range sends the whole file again.
                if (response.code() != 206) {
                    start = 0;
                }
                ResponseBody body = response.body();
                long length = body.contentLength();
                progress.currentSize = start;
                // Continuing the example, a 206 with 500 bytes of body gives totalSize 1500; an
                // unknown length (-1) keeps the size unknown.
                progress.totalSize = length < 0 ? -1 : start + length;
                try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    // setLength drops any bytes past start, so a restart from 0 after a 200 reply
                    // overwrites the old file rather than leaving a longer tail.
                    out.setLength(start);
                    out.seek(start);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // A pause or a removal ends the loop; what was written stays for a resume.
                        if (progress.status != Progress.LOADING) {
                            // Any other status, such as WAITING set by a new start while this read
                            // waited, ends the loop with no callback; return also skips
                            // postOnFinish.
                            if (progress.status == Progress.PAUSE) {
                                postPause(progress);
                            }
                            return;
                        }
                        out.write(buffer, 0, read);
                        // OkGo's changeProgress adds read to currentSize and updates fraction and
                        // speed, calling the action only when its refresh interval has passed or
                        // the size is reached.
                        Progress.changeProgress(progress, read, progress.totalSize, new Progress.Action() {
                            @Override
                            public void call(Progress progress) {
                                postLoading(progress);
                            }
                        });
                    }
                }
            }
            // Reached only when the stream ended while the status stayed LOADING.
            postOnFinish(progress, file);
        } catch (Exception e) {
            postOnError(progress, e);
        }
    }

    /**
     * 回调后，都调用把数据库更新
     */
    private void postOnStart(final Progress progress) {
        // Clears speed and resets status to NONE, so a paused or failed task starts over from a
        // known state; start follows at once with WAITING.
        progress.speed = 0;
        progress.status = Progress.NONE;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners.values()) {
                    listener.onStart(progress);
                }
            }
        });
    }

    private void postWaiting(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.WAITING;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void postPause(final Progress progress) {
        progress.speed = 0;
        progress.status = Progress.PAUSE;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void postLoading(final Progress progress) {
        // No status change here; run sets LOADING before the first call. The progress also goes on
        // RxBus for screens that listen there, while the database is updated from the worker
        // thread.
        updateDatabase(progress);
        RxBus.getDefault().post(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void postOnError(final Progress progress, final Throwable throwable) {
        progress.speed = 0;
        progress.status = Progress.ERROR;
        progress.exception = throwable;
        updateDatabase(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each error shows a toast naming the file, then each listener hears onProgress
                // before onError.
                ToastUtils.showShort(progress.fileName + " " + StringUtils.getString(R.string.download) + " " + StringUtils.getString(R.string.transfer_failed));
                for (DownloadListener listener : listeners.values()) {
                    listener.onProgress(progress);
                    listener.onError(progress);
                }
            }
        });
    }

    private void postOnFinish(final Progress progress, final File file) {
        progress.speed = 0;
        // fraction is set to 1 even when totalSize stayed -1.
        progress.fraction = 1.0f;
        progress.status = Progress.FINISH;
        updateDatabase(progress);
        RxBus.getDefault().post(progress);
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(progress.fileName + " " + StringUtils.getString(R.string.download) + " " + StringUtils.getString(R.string.transfer_success));
                for (DownloadListener listener : listeners.values()) {
                    listener.onProgress(progress);
                    listener.onFinish(file, progress);
                }
            }
        });
    }

    private void postOnRemove(final Progress progress) {
        // The database is not touched, as remove has deleted the record before this runs.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners.values()) {
                    listener.onRemove(progress);
                }
                listeners.clear();//任务已移除，清空监听器
            }
        });
    }

    private void updateDatabase(Progress progress) {
        // Rows are matched by tag; before save or after remove there is no row and nothing
        // changes.
        ContentValues contentValues = Progress.buildUpdateContentValues(progress);
        DownloadManager.getInstance().update(contentValues, progress.tag);
    }
}
