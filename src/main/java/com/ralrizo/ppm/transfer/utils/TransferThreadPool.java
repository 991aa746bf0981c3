package com.ralrizo.ppm.transfer.utils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The threads that run the transfer tasks of MyDownload or MyUpload. Queued tasks
 * (PriorityRunnable) run by priority, at most poolSize at a time.
 */
public class TransferThreadPool {
    private final ThreadPoolExecutor executor;

    public TransferThreadPool(int poolSize) {
        executor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
