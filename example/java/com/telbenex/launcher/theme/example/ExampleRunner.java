/*
 * Runs the example theme activity through create, start and resume under Robolectric and prints to
 * standard output the loading indicator, both buttons, the copied theme files and the Reporter log
 * lines. Before the activity is built, a latch holds the theme worker, so the first print sees the
 * loading state. The latch is then released and the main looper is idled until loading ends.
 * installLauncher and holdThemeWorker are static so the tests can reuse them to set up a launcher
 * or hold the worker.
 */
package com.telbenex.launcher.theme.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telbenex.launcher.cmbase.utils.ThreadManager;
import com.telbenex.launcher.theme.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Starts the example theme as Android does (create, start, resume) and prints what its screen shows.
 * With -Dlauncher=VERSION_CODE a launcher of that version is installed first.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void start() throws InterruptedException {
        // When set, the property must be a whole number, since parseInt throws
        // NumberFormatException otherwise; unset means no launcher package exists in the shadow
        // package manager.
        String launcherVersion = System.getProperty("launcher");
        if (launcherVersion != null) {
            installLauncher(Integer.parseInt(launcherVersion));
        }
        System.out.println("launcher: " + (launcherVersion == null
                ? "not installed" : "com.telbenex.launcher, version " + launcherVersion));

        // The hold is taken before the activity is built so that it is already in place when the
        // activity starts loading its theme.
        CountDownLatch worker = holdThemeWorker();
        OceanThemeActivity activity = Robolectric.buildActivity(OceanThemeActivity.class)
                .create().start().resume().get();
        View loading = activity.findViewById(R.id.theme_detail_loading);
        print(activity, R.id.theme_detail_loading, "status");
        worker.countDown();
        // Polls at most 500 times with 10 ms sleeps, about 5 seconds, and stops as soon as the
        // loading view is no longer VISIBLE; each pass idles the main looper so that results
        // posted back from the worker reach the views.
        for (int i = 0; i < 500 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "theme loaded" stays false if all 500 passes run out; list() gives null, printed as
        // "null", when the local_theme folder does not exist.
        System.out.println("theme loaded: " + (loading.getVisibility() != View.VISIBLE)
                + ", files/local_theme: "
                + Arrays.toString(new File(activity.getFilesDir(), "local_theme").list()));
        print(activity, R.id.theme_detail_primary, "primary button");
        print(activity, R.id.theme_detail_secondary, "secondary button");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reporter")) {
            System.out.println("Reporter: " + item.msg);
        }
    }

    /**
     * The cast is unchecked, so the id must name a TextView (Buttons qualify); INVISIBLE and GONE
     * both print as "(hidden)".
     */
    private static void print(OceanThemeActivity activity, int id, String name) {
        TextView view = (TextView) activity.findViewById(id);
        System.out.println(name + ": " + view.getText()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
    }

    /**
     * Holds the worker thread that copies the theme (number 6) until the latch is let go,
     * so that the screen is seen while the theme loads.
     */
    public static CountDownLatch holdThemeWorker() {
        final CountDownLatch latch = new CountDownLatch(1);
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns, which ends the hold early.
                    Thread.currentThread().interrupt();
                }
            }
        });
        return latch;
    }

    /**
     * Installs a launcher of that version whose theme service answers.
     */
    public static void installLauncher(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.telbenex.launcher";
        info.versionCode = versionCode;
        // Registers the package so that the version check finds it; without the resolve info
        // below, a lookup of the service by its action would find nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = info.packageName;
        // The class name is the package name plus ".ThemeManagerService", the same component that
        // LauncherStatusTest maps to its binder.
        service.serviceInfo.name = info.packageName + ".ThemeManagerService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.service.theme.ManagerService"), service);
    }
}
