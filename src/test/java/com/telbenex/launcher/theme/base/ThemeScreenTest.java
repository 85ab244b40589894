/*
 * Checks that the example theme screen shows a loading view while the theme's files are copied out
 * of the app's assets. Once the copy is done, the screen must show its buttons and background. A
 * loaded theme must be copied again only after the activity goes through a stop. A latch holds the
 * theme worker, so the loading state can be checked before the copy finishes.
 */
package com.telbenex.launcher.theme.base;

import static com.telbenex.launcher.theme.base.ThemeTestSupport.open;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.text;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.waitFor;
import static com.telbenex.launcher.theme.example.ExampleRunner.holdThemeWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.engine.parser.lib.ThemeParser;
import com.telbenex.launcher.theme.example.OceanThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {

    @Before
    public void releaseTheme() {
        // the parser is one for the process, as in the app; each test starts with no theme loaded
        ThemeParser.getInstance().release();
    }

    @Test
    public void screenOpensAndLoadsTheLocalTheme() throws Exception {
        // The worker is held until countDown, so the loading view can be checked while the copy is
        // still pending.
        CountDownLatch worker = holdThemeWorker();
        OceanThemeActivity activity = open();
        View loading = activity.findViewById(R.id.theme_detail_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        worker.countDown();
        waitFor(() -> loading.getVisibility() == View.GONE);
        // The copied files are those of the assets folder local_theme; list() gives no fixed
        // order, so they are sorted before comparing.
        String[] files = new File(activity.getFilesDir(), "local_theme").list();
        Arrays.sort(files);
        assertEquals("[colors.json, theme.xml]", Arrays.toString(files));
        assertEquals("Install", text(activity, R.id.theme_detail_primary));
        assertEquals("Share", text(activity, R.id.theme_detail_secondary));
        assertNotNull(activity.findViewById(R.id.theme_detail).getBackground());
        // Index 1 picks the second message logged under the Reporter tag, the report that this
        // screen was opened; its fields are compared as one string.
        assertEquals("beautify_theme_open action=1 inlet=2 cmlinstalled=0 context=1 lockerinstalled=0",
                ShadowLog.getLogsForTag("Reporter").get(1).msg);
    }

    @Test
    public void loadedThemeIsCopiedAgainOnlyAfterAStop() throws Exception {
        ActivityController<OceanThemeActivity> controller =
                Robolectric.buildActivity(OceanThemeActivity.class).setup();
        OceanThemeActivity activity = controller.get();
        View loading = activity.findViewById(R.id.theme_detail_loading);
        waitFor(() -> loading.getVisibility() == View.GONE);
        File themeFile = new File(activity.getFilesDir(), "local_theme/theme.xml");
        // Deleting one copied file lets the test tell whether a later load copies again.
        assertTrue(themeFile.delete());

        // A one-element array lets the anonymous listener set the flag, since captured locals must
        // be effectively final.
        final boolean[] finished = {false};
        // A second view on the same activity finds the parser still initialized from the first
        // load, and the test expects it to finish without copying, so the file stays deleted.
        new LocalThemeView(activity, new LoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinished() {
                finished[0] = true;
            }
        });
        waitFor(() -> finished[0]);
        assertFalse(themeFile.exists());

        CountDownLatch worker = holdThemeWorker();
        // The activity goes through the whole stop and restart cycle in lifecycle order. With the
        // worker held, the loading view must show again on resume, and after the worker is
        // released the deleted file must be back.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, loading.getVisibility());
        worker.countDown();
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertTrue(themeFile.exists());
    }
}
