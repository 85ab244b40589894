/*
 * Starts the system installer view for the launcher APK file and returns false instead of throwing
 * when no activity takes the intent.
 */
package com.telbenex.launcher.theme.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.telbenex.common.util.ApkUtils;

/**
 * Hands the launcher APK to the system's package installer.
 */
class LauncherInstaller {

    static boolean install(ThemeBaseActivity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(ApkUtils.getLauncherApk()),
                "application/vnd.android.package-archive");
        // The installer is started in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }
}
