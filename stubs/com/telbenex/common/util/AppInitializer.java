// Stand-in for the shared utility library's start-up, which can't be had here: it keeps the application
// context for the utilities that are not handed one.
package com.telbenex.common.util;

import android.content.Context;

/**
 * App-wide set-up of the utilities.
 */
public class AppInitializer {
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
