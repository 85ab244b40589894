/*
 * Stores the launcher's theme manager binder on the activity as an IThemeManager while the bind
 * lasts and clears it when the service goes away, so managerService is null before connecting and
 * after a disconnect.
 */
package com.telbenex.launcher.theme.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telbenex.launcher.theme.service.IThemeManager;

/**
 * Keeps the activity's link to the launcher's theme manager service.
 */
class ManagerServiceConnection implements ServiceConnection {

    final ThemeBaseActivity activity;

    ManagerServiceConnection(ThemeBaseActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface gives the local object when the binder is in this process, and a Proxy
        // around the binder otherwise.
        activity.managerService = IThemeManager.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.managerService = null;
    }
}
