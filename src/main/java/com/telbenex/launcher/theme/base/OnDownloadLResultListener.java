package com.telbenex.launcher.theme.base;

/**
 * Listener of the launcher download.
 */
public interface OnDownloadLResultListener {

    /**
     * The download has ended.
     * @param success whether the launcher APK is ready.
     * @param filePath where the launcher APK is kept.
     */
    public void onFinished(boolean success, String filePath);

    /** The download was cancelled. */
    public void onCancelled();
}
