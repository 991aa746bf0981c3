package com.ralrizo.ppm.transfer.download;

import com.ralrizo.ppm.transfer.utils.TransferThreadPool;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The download manager, one for the process, modelled on okserver's OkDownload: the folder that
 * downloads go to, the download tasks of this process by tag, and the threads that run them.
 */
@SuppressWarnings("rawtypes")
public class MyDownload {
    private String folder;
    private final TransferThreadPool threadPool = new TransferThreadPool(3);
    private final Map<String, MyDownloadTask> taskMap = new LinkedHashMap<>();

    public static MyDownload getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The task of the tag, made for the request if there is none yet.
     */
    public static MyDownloadTask request(String tag, Request<?, ? extends Request> request) {
        Map<String, MyDownloadTask> taskMap = getInstance().taskMap;
        synchronized (taskMap) {
            MyDownloadTask task = taskMap.get(tag);
            if (task == null) {
                task = new MyDownloadTask(tag, request);
                taskMap.put(tag, task);
            }
            return task;
        }
    }

    /**
     * The tasks of the records, in their order. A record with no task in this process gets one;
     * as nothing runs it, a record left waiting or loading is paused.
     */
    public static List<MyDownloadTask> restore(List<Progress> progressList) {
        Map<String, MyDownloadTask> taskMap = getInstance().taskMap;
        List<MyDownloadTask> tasks = new ArrayList<>();
        synchronized (taskMap) {
            for (Progress progress : progressList) {
                MyDownloadTask task = taskMap.get(progress.tag);
                if (task == null) {
                    if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                        progress.status = Progress.PAUSE;
                        DownloadManager.getInstance().replace(progress);
                    }
                    task = new MyDownloadTask(progress);
                    taskMap.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public TransferThreadPool getThreadPool() {
        return threadPool;
    }

    /**
     * The task of the tag; one that only the download records still hold (from an earlier run)
     * is restored.
     */
    public MyDownloadTask getTask(String tag) {
        MyDownloadTask task;
        synchronized (taskMap) {
            task = taskMap.get(tag);
        }
        if (task == null) {
            Progress progress = DownloadManager.getInstance().get(tag);
            if (progress != null) {
                task = restore(Collections.singletonList(progress)).get(0);
            }
        }
        return task;
    }

    public boolean hasTask(String tag) {
        synchronized (taskMap) {
            return taskMap.containsKey(tag);
        }
    }

    public MyDownloadTask removeTask(String tag) {
        synchronized (taskMap) {
            return taskMap.remove(tag);
        }
    }

    public void pauseAll() {
        List<MyDownloadTask> tasks;
        synchronized (taskMap) {
            tasks = new ArrayList<>(taskMap.values());
        }
        for (MyDownloadTask task : tasks) {
            task.pause();
        }
    }

    private static class Holder {
        private static final MyDownload INSTANCE = new MyDownload();
    }
}
