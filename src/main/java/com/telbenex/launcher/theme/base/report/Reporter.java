/*
 * Formats an event and its key and value pairs into one info-level log line under the Reporter
 * tag.
 */
package com.telbenex.launcher.theme.base.report;

import android.util.Log;

/**
 * Reports analytics events. The analytics service is not part of this library: each event is
 * written as one log line, the event and its key=value pairs.
 */
public class Reporter {
    private static final String TAG = "Reporter";

    /**
     * Report an event.
     * @param realtime whether the event is to be sent at once.
     * @param event the event name.
     * @param keysAndValues keys, each followed by its value.
     */
    public static void report(boolean realtime, String event, String... keysAndValues) {
        StringBuilder line = new StringBuilder(event);
        // Takes a pair only while a value follows the key, so an odd last key is dropped:
        // report(false, "click", "btn", "apply", "x") logs "click btn=apply".
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            line.append(' ').append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]);
        }
        Log.i(TAG, line.toString());
    }
}
