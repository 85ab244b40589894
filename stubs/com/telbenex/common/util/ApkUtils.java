// Stand-in for the shared utility library's APK helpers, which can't be had here.
package com.telbenex.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Where the launcher APK is kept, and whether it is whole.
 */
public class ApkUtils {

    public static File getLauncherApk() {
        File dir = AppInitializer.appContext != null
                ? AppInitializer.appContext.getExternalFilesDir(null)
                : Environment.getExternalStorageDirectory();
        return new File(dir, "launcher.apk");
    }

    /**
     * @return true when apk is a whole APK: an archive that holds a manifest.
     */
    public static boolean isApkReady(Context context, File apk) {
        try (ZipFile zip = new ZipFile(apk)) {
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            return false;
        }
    }
}
