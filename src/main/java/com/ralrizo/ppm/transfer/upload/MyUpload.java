package com.ralrizo.ppm.transfer.upload;

import com.ralrizo.ppm.transfer.utils.TransferThreadPool;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The upload manager, one for the process, modelled on okserver's OkUpload: the upload tasks of
 * this process by tag, and the threads that run them.
 */
@SuppressWarnings("rawtypes")
public class MyUpload {
    private final TransferThreadPool threadPool = new TransferThreadPool(3);
    private final Map<String, MyUploadTask<?>> taskMap = new LinkedHashMap<>();

    public static MyUpload getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The task of the tag, made for the request if there is none yet.
     */
    @SuppressWarnings("unchecked")
    public static <T> MyUploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        Map<String, MyUploadTask<?>> taskMap = getInstance().taskMap;
        synchronized (taskMap) {
            MyUploadTask<T> task = (MyUploadTask<T>) taskMap.get(tag);
            if (task == null) {
                task = new MyUploadTask<>(tag, request);
                taskMap.put(tag, task);
            }
            return task;
        }
    }

    /**
     * The tasks of the records, in their order. A record with no task in this process gets one;
     * as nothing runs it, a record left waiting or loading is paused.
     */
    public static List<MyUploadTask<?>> restore(List<Progress> progressList) {
        Map<String, MyUploadTask<?>> taskMap = getInstance().taskMap;
        List<MyUploadTask<?>> tasks = new ArrayList<>();
        synchronized (taskMap) {
            for (Progress progress : progressList) {
                MyUploadTask<?> task = taskMap.get(progress.tag);
                if (task == null) {
                    if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                        progress.status = Progress.PAUSE;
                        UploadManager.getInstance().replace(progress);
                    }
                    task = new MyUploadTask<>(progress);
                    taskMap.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    public TransferThreadPool getThreadPool() {
        return threadPool;
    }

    public MyUploadTask<?> getTask(String tag) {
        synchronized (taskMap) {
            return taskMap.get(tag);
        }
    }

    public MyUploadTask<?> removeTask(String tag) {
        synchronized (taskMap) {
            return taskMap.remove(tag);
        }
    }

    public void pauseAll() {
        List<MyUploadTask<?>> tasks;
        synchronized (taskMap) {
            tasks = new ArrayList<>(taskMap.values());
        }
        for (MyUploadTask<?> task : tasks) {
            task.pause();
        }
    }

    private static class Holder {
        private static final MyUpload INSTANCE = new MyUpload();
    }
}
