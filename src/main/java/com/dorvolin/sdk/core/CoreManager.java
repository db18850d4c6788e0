/*
 * Process-wide singleton holding a main-thread Handler and a cached pool of daemon worker threads;
 * runOnWorker and runOnMain call init first, so callers need not call it themselves.
 */
package com.dorvolin.sdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 管理类共用的部分：主线程 Handler 与后台线程池（下载、文件校验等耗时工作）。
 */
public class CoreManager {
    private static volatile CoreManager instance;
    private Handler mainHandler;
    private ExecutorService worker;

    private CoreManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static CoreManager getInstance() {
        if (instance == null) {
            synchronized (CoreManager.class) {
                if (instance == null) {
                    instance = new CoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * 多次调用只初始化一次
     */
    public synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // A pool that was shut down is replaced, so later tasks still have somewhere to run.
        if (worker == null || worker.isShutdown()) {
            worker = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "dorvolin-worker");
                    // Daemon threads do not keep the process alive.
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    public void runOnWorker(Runnable task) {
        init();
        worker.execute(task);
    }

    public void runOnMain(Runnable task) {
        init();
        // On the main thread the task runs at once, synchronously; otherwise it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
