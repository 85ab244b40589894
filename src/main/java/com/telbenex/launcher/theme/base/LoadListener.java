/*
 * Callback pair that brackets an asynchronous theme load: start, then finish.
 */
package com.telbenex.launcher.theme.base;

/**
 * Theme load listener.
 */
public interface LoadListener {

    public void onLoadStart();

    public void onLoadFinished();
}
