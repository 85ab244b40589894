/*
 * Reports back only through the activity's uiHandler or runOnUiThread, so it can run on any
 * thread.
 */
package com.telbenex.launcher.theme.base;

import android.webkit.URLUtil;

import com.telbenex.common.util.ApkUtils;

/**
 * Downloads the launcher APK from a url and has it installed. Given no url (the theme's name),
 * it asks the activity for the launcher as the download's time-out does.
 */
class DownloadTask implements Runnable {

    final ThemeBaseActivity activity;

    final String path;

    /**
     * Volatile so that a cancel from another thread is seen; it is read only after downloadFile
     * returns, so cancelling stops the install but not a download already in progress.
     */
    volatile boolean cancelled = false;

    DownloadTask(ThemeBaseActivity _activity, String _path) {
        activity = _activity;
        path = _path;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // isNetworkUrl is true only for http and https urls, so null, empty and file paths all
        // take the message branch.
        if (!URLUtil.isNetworkUrl(path)) {
            activity.uiHandler.sendEmptyMessage(101);
        } else if (ThemeBaseActivity.downloadFile(path, ApkUtils.getLauncherApk()) && !cancelled) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LauncherInstaller.install(activity);
                }
            });
        }
    }
}
