/*
 * Robolectric tests of the quit flow. Back shows a QuitDialog whose header is sized from the
 * screen width, with two buttons. Leave sends the user home, and More themes opens either a theme
 * list page or the launcher's personalization screen. The activity must be finishing in every
 * case.
 */
package com.telbenex.launcher.theme.base;

import static com.telbenex.launcher.theme.base.ThemeTestSupport.LAUNCHER;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.open;
import static com.telbenex.launcher.theme.base.ThemeTestSupport.text;
import static com.telbenex.launcher.theme.example.ExampleRunner.installLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.telbenex.launcher.theme.base.view.QuitDialog;
import com.telbenex.launcher.theme.example.OceanThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuitTest {

    @Test
    public void backAsksAndLeaveGoesHome() {
        OceanThemeActivity activity = open();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QuitDialog && dialog.isShowing());
        ViewGroup.LayoutParams header = dialog.findViewById(R.id.header_layout).getLayoutParams();
        // The header is 90% of the screen width and half that high: on a screen 480 px wide, 432
        // by 216.
        int width = (int) (0.90f * activity.getResources().getDisplayMetrics().widthPixels);
        assertEquals(width, header.width);
        assertEquals(width / 2, header.height);
        assertEquals("Leave", text(dialog, R.id.btn_negative));
        assertEquals("More themes", text(dialog, R.id.btn_positive));
        // The dialog consumes the search key and stays open.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_negative).performClick();
        assertGoneHome(activity);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreThemesOpensTheThemeListOrThePersonalization() {
        // Without a launcher, More themes opens a web page; with a launcher that can apply, it
        // opens an explicit launcher activity.
        assertEquals("http://themes.example/themelist/?f=themequit", moreThemes().getDataString());
        installLauncher(30700);
        assertEquals(LAUNCHER + ".wallpaper.PersonalizationActivity",
                moreThemes().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeaves() {
        OceanThemeActivity activity = open();
        activity.onBackPressed();
        // A second back while the dialog shows has the same result as Leave.
        activity.onBackPressed();
        assertGoneHome(activity);
    }

    private static Intent moreThemes() {
        // Opens a fresh activity on each call, so a launcher installed between calls changes the
        // result.
        OceanThemeActivity activity = open();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertGoneHome(OceanThemeActivity activity) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The home intent must carry the Theme_moveToDefault extra as well as the HOME category.
        assertTrue(home.hasExtra("Theme_moveToDefault"));
        assertTrue(activity.isFinishing());
    }
}
