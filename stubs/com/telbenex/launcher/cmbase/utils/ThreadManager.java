// Stand-in for the launcher's thread helper, which can't be had here.
package com.telbenex.launcher.cmbase.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on background worker threads, one thread for each number, in order.
 */
public class ThreadManager {
    private static final Map<Integer, ExecutorService> WORKERS = new HashMap<Integer, ExecutorService>();

    public static synchronized void post(int thread, Runnable task) {
        ExecutorService worker = WORKERS.get(thread);
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
            WORKERS.put(thread, worker);
        }
        worker.execute(task);
    }
}
