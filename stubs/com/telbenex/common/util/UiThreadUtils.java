// Stand-in for the shared utility library's UI thread helper, which can't be had here.
package com.telbenex.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class UiThreadUtils {

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
