/*
 * Drives the theme screen's share button under Robolectric from end to end. A loopback HTTP server
 * holds the preview image, the preferences point the screen at it, and a fake mail app is
 * registered for image sends. The test then picks that app in the share dialog and inspects the
 * intent that was started. One test checks that the downloaded bytes reach the shared file; the
 * other checks that a failed download falls back to a PNG placeholder. The helper idles the main
 * looper between steps because the screen's work is spread over background threads.
 */
package com.telbenex.launcher.theme.base;

import static com.telbenex.launcher.theme.base.ThemeTestSupport.click;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.open;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.serve;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.url;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.telbenex.launcher.theme.base.view.share.ShareDialog;
import com.telbenex.launcher.theme.example.OceanThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareSendsTheMessageAndTheDownloadedPreview() throws Exception {
        byte[] image = "preview image".getBytes("UTF-8");
        Intent sent = shareWithImageAt("/preview.jpg", image);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The intent names the mail activity that shareWithImageAt registers, so it is addressed
        // to the list entry that was clicked.
        assertEquals("com.example.mail.SendActivity", sent.getComponent().getClassName());
        assertEquals("Share", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Have a look at this launcher theme: https://goo.gl/XGthJ0",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // The shared stream is read from disk and must equal the served bytes exactly, which shows
        // the preview was downloaded and the placeholder was not used.
        assertArrayEquals(image, Files.readAllBytes(Paths.get(streamOf(sent))));
    }

    @Test
    public void withoutAnImageThePlaceholderIsShared() throws Exception {
        // The server holds nothing at /preview.jpg, the only path the preferences name, so that
        // request answers 404 and the screen has no image to share.
        Intent sent = shareWithImageAt("/elsewhere.jpg", new byte[0]);
        byte[] png = Files.readAllBytes(Paths.get(streamOf(sent)));
        // Only the first four bytes, the start of the PNG signature, are compared, so any PNG
        // placeholder passes.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    /** Shares the theme, the preferences naming /preview.jpg of a server that has path. */
    private static Intent shareWithImageAt(String path, byte[] image) throws Exception {
        HttpServer server = serve(path, image);
        OceanThemeActivity activity = open();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("pref_share_img_url", url(server, "/preview.jpg")).commit();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.SendActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), mail);

        click(activity, R.id.theme_detail_secondary);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The server is stopped before the item click, so the test expects the image to be fetched
        // by the time the dialog is shown.
        server.stop(0);
        // The dialog's list is taken as the first child of its content view; clicking position 0
        // with a null view picks the fake mail app.
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) content.getChildAt(0)).performItemClick(null, 0, 0);
        // getNextStartedActivity returns null when the click started nothing, which makes the
        // callers fail when they read the intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String streamOf(Intent sent) {
        // The URI's path is read as a path on disk, so the test expects the stream to be a file
        // URI.
        return ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }
}
