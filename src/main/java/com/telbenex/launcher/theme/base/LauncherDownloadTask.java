/*
 * An AsyncTask that downloads the launcher APK to the shared launcher APK file on its background
 * thread, but only when the file is not ready yet. It then reports on the UI thread whether the
 * file is ready and where it is.
 */
package com.telbenex.launcher.theme.base;

import android.os.AsyncTask;

import com.telbenex.common.util.ApkUtils;

import java.io.File;

/**
 * Makes the launcher APK ready: it is there already, or it is downloaded from the default address.
 */
class LauncherDownloadTask extends AsyncTask<Void, Void, Boolean> {

    final ThemeBaseActivity activity;

    final OnDownloadLResultListener listener;

    /**
     * Resolved on the calling thread when the task is built; the same file is used for the check
     * and the download.
     */
    final File apk = ApkUtils.getLauncherApk();

    LauncherDownloadTask(ThemeBaseActivity _activity, String _themeName,
            OnDownloadLResultListener _listener) {
        activity = _activity;
        listener = _listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (!ApkUtils.isApkReady(activity, apk)) {
            ThemeBaseActivity.downloadFile(ThemeBaseActivity.DEFAULT_APK_URL, apk);
        }
        // Readiness is checked again instead of trusting downloadFile's result, so only the state
        // of the file on disk decides success.
        return ApkUtils.isApkReady(activity, apk);
    }

    @Override
    protected void onPostExecute(Boolean ready) {
        listener.onFinished(ready, apk.getAbsolutePath());
    }

    /**
     * AsyncTask calls this instead of onPostExecute after a cancel, so the listener gets exactly
     * one of its two callbacks.
     */
    @Override
    protected void onCancelled() {
        listener.onCancelled();
    }
}
