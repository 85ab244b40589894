// Stand-in for the launcher's channel helpers, which can't be had here.
package com.telbenex.launcher.cmbase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel that the app was built for.
 */
public class ChannelUtils {
    private static final String CHANNEL_KEY = "CHANNEL";

    /** Channel builds are on. */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * @return the channel that the app's manifest meta-data names, or null.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(CHANNEL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
