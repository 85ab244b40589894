// Stand-in for the shared utility library's storage helpers, which can't be had here.
package com.telbenex.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders.
 */
public class StorageUtils {

    public static File getImageDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }
}
