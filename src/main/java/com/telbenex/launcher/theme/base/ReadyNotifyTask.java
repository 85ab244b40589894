/*
 * Posted by ThemeCopyTask once copying is done; calls the owner view's listener's onLoadFinished.
 */
package com.telbenex.launcher.theme.base;

class ReadyNotifyTask implements Runnable {

    final ThemeCopyTask task;

    ReadyNotifyTask(ThemeCopyTask _task) {
        task = _task;
    }

    @Override
    public void run() {
        task.owner.listener.onLoadFinished();
    }
}
