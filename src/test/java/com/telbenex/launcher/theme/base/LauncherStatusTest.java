/*
 * Robolectric tests that the launcher's version decides the primary button's text, and that
 * package broadcasts refresh that text and bind the theme manager service. They also check that
 * the activity unbinds that connection and unregisters its receiver on destroy.
 */
package com.telbenex.launcher.theme.base;

import static com.telbenex.launcher.theme.base.ThemeTestSupport.LAUNCHER;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.idle;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.open;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.text;
import static com.telbenex.launcher.theme.example.ExampleRunner.installLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;

import com.telbenex.launcher.theme.example.OceanThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherStatusTest {

    @Test
    public void launcherBelowVersion30700NeedsAnUpdate() {
        // 30699 and 30700 sit on either side of the boundary: a version below 30700 needs an
        // update, and 30700 can apply. Each open() builds a new activity, so the second one sees
        // the reinstalled version.
        installLauncher(30699);
        assertEquals("Update", text(open(), R.id.theme_detail_primary));
        installLauncher(30700);
        assertEquals("Apply", text(open(), R.id.theme_detail_primary));
    }

    @Test
    public void packageChangesShowTheStatusAndBindTheService() {
        Application app = RuntimeEnvironment.getApplication();
        Binder binder = new Binder();
        // Robolectric hands this binder to any bind that resolves to this component, which is the
        // one that installLauncher registers for the service action.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(LAUNCHER, LAUNCHER + ".ThemeManagerService"), binder);
        ActivityController<OceanThemeActivity> controller =
                Robolectric.buildActivity(OceanThemeActivity.class).setup();
        ThemeBaseActivity activity = controller.get();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + LAUNCHER));

        // The launcher is installed after the activity was set up, so only the broadcast can bring
        // the new status to the button.
        installLauncher(30700);
        app.sendBroadcast(added);
        idle();
        assertEquals("Apply", text(activity, R.id.theme_detail_primary));
        // managerService is a Proxy around the plain Binder, so asBinder gives back the same
        // object.
        assertSame(binder, activity.managerService.asBinder());

        shadowOf(app.getPackageManager()).deletePackage(LAUNCHER);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + LAUNCHER)));
        idle();
        assertEquals("Install", text(activity, R.id.theme_detail_primary));

        // Destroy must unbind the exact connection and unregister the receiver, or both would
        // outlive the activity.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(activity.serviceConnection));
        assertFalse(shadowOf(app).hasReceiverForIntent(added));
    }
}
