/*
 * Supplies one shared executor for upload runnables. It is created on the first getExecutor call
 * with 3 core threads, a limit of 100, a 10-second keep-alive, and threads named upload_task#0,
 * upload_task#1 and so on.
 */
package com.kp5000.Main.upload;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private int cpuCount = Runtime.getRuntime().availableProcessors();
    private int corePoolSize = 3;
    private int maxPoolSize = 100;
    private long keepAliveSeconds = 10;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that build thread-safe.
     */
    static class SingletonHolder {
        private static final ThreadPool instance = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return SingletonHolder.instance;
    }

    private ThreadPool() {}

    private ThreadPoolExecutor executor;

    private ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "upload_task#" + threadCounter.getAndIncrement());
        }
    };

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // A ThreadPoolExecutor adds threads beyond the core size only when its queue refuses a
            // task. An unbounded LinkedBlockingDeque never refuses one, so uploads beyond 3 wait
            // in the queue.
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
        }

        return executor;
    }

}
