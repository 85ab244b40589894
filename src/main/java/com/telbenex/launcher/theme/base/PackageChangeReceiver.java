/*
 * Recomputes the launcher status on every broadcast it receives, shows it on the primary button,
 * and binds the manager service unless no launcher is installed.
 */
package com.telbenex.launcher.theme.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the launcher status anew when a package is added or removed.
 */
class PackageChangeReceiver extends BroadcastReceiver {

    final ThemeBaseActivity activity;

    PackageChangeReceiver(ThemeBaseActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LauncherStatus status = activity.getThemeStatus();
        activity.themeDetailView.setLauncherStatus(status);
        // Binding is tried for both NeedUpdate and CanApply; LauncherStatusTest checks that a
        // package-added broadcast binds.
        if (status != LauncherStatus.UnInstall) {
            activity.bindManagerService();
        }
    }
}
