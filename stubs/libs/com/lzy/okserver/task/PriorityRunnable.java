// Stand-in for OkServer 2.x (com.lzy.net:okserver): a task's Runnable with its priority. In a
// PriorityBlockingQueue the higher priority runs first, equal ones in the order they came.
package com.lzy.okserver.task;

import java.util.concurrent.atomic.AtomicLong;

public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    public final int priority;
    private final Runnable runnable;
    private final long sequence = SEQUENCE.getAndIncrement();

    public PriorityRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        if (priority != other.priority) return Integer.compare(other.priority, priority);
        return Long.compare(sequence, other.sequence);
    }
}
