/*
 * Robolectric tests for getting the launcher: the install guide with its loading dialog, the
 * update guide, the results of message 101 when no store can be opened, and a preview download
 * from a local HTTP server. Each test opens the example theme through ThemeTestSupport. Where work
 * runs off the main thread, the test uses waitFor until the activity has started another activity.
 */
package com.telbenex.launcher.theme.base;

import static com.telbenex.launcher.theme.base.ThemeTestSupport.click;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.idle;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.makeApkReady;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.open;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.serve;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.text;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.url;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.waitFor;
import static com.telbenex.launcher.theme.example.ExampleRunner.installLauncher;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.telbenex.common.util.ApkUtils;
import com.telbenex.launcher.theme.base.view.GuideDialog;
import com.telbenex.launcher.theme.base.view.LoadingDialog;
import com.telbenex.launcher.theme.example.OceanThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GetLauncherTest {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    @Test
    public void installGuideLoadsTheLauncherThenOpensTheStore() throws Exception {
        makeApkReady();
        OceanThemeActivity activity = open();
        // No launcher is installed here, so the primary button opens the install guide.
        click(activity, R.id.theme_detail_primary);
        // getLatestDialog returns the last dialog shown, so each lookup must come after the click
        // that shows it.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog);
        assertEquals("Get the launcher", text(guide, R.id.guide_word_title));
        assertEquals("This theme needs the launcher.Install it to use the theme.",
                text(guide, R.id.guide_word_content));

        Button install = guideButton(guide);
        assertEquals("Install", install.getText().toString());
        install.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog shows right after the click and must be gone by the time the store is
        // started.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent names the store's package and carries the default APK url as its data.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(ThemeBaseActivity.DEFAULT_APK_URL, store.getDataString());
        assertFalse(loading.isShowing());
    }

    @Test
    public void updateGuideGoesStraightToTheStore() throws Exception {
        // 30600 is below 30700, the lowest version that can apply, so the status is NeedUpdate.
        installLauncher(30600);
        OceanThemeActivity activity = open();
        click(activity, R.id.theme_detail_primary);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("This theme needs a newer launcher.Update it to use the theme.",
                text(guide, R.id.guide_word_content));
        Button update = guideButton(guide);
        assertEquals("Update", update.getText().toString());

        // No loading dialog is checked here: the update button leads to the store without
        // preparing the APK.
        update.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void withoutTheStoreAReadyApkIsInstalledElseTheDownloadFails() throws Exception {
        makeApkReady();
        // Makes starting an activity that has no matching resolve info throw
        // ActivityNotFoundException, as on a device with neither a store nor an installer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ThemeBaseActivity activity = open();
        // Posts the same message that DownloadTask sends for a non-network path; idle runs it on
        // the main looper.
        activity.uiHandler.sendEmptyMessage(101);
        idle();
        // The APK is ready, but nothing resolves the install intent either, so the failure toast
        // appears.
        assertEquals("The launcher could not be downloaded", ShadowToast.getTextOfLatestToast());

        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "com.android.packageinstaller.InstallActivity";
        // The resolve info must match the exact intent that LauncherInstaller builds: ACTION_VIEW,
        // the APK file's uri and the package-archive type.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(ApkUtils.getLauncherApk()), APK_TYPE), installer);
        activity.uiHandler.sendEmptyMessage(101);
        idle();
        // This time the install intent goes through and is recorded as started.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(APK_TYPE, install.getType());
        assertEquals(Uri.fromFile(ApkUtils.getLauncherApk()), install.getData());
    }

    @Test
    public void previewDownloadFromAUrlIsInstalled() throws Exception {
        byte[] apk = "launcher apk".getBytes("UTF-8");
        // The local server's http url passes isNetworkUrl, so DownloadTask takes the download
        // branch.
        HttpServer server = serve("/launcher.apk", apk);
        OceanThemeActivity activity = open();
        activity.startPreviewDownload(url(server, "/launcher.apk"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The server stops without delay once the install has started; the file is complete by
        // then, because the install runs only after downloadFile returns.
        server.stop(0);

        assertEquals(APK_TYPE, shadowOf(activity).getNextStartedActivity().getType());
        // The saved file must match the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(ApkUtils.getLauncherApk().toPath()));
    }

    private static Button guideButton(Dialog guide) {
        // Walks up from the title text: its parent is the title view given to GuideDialog.setup,
        // whose parent is the vertical content, where child 1 is the first button added.
        ViewGroup titleView = (ViewGroup) guide.findViewById(R.id.guide_word_title).getParent();
        return (Button) ((ViewGroup) titleView.getParent()).getChildAt(1);
    }
}
