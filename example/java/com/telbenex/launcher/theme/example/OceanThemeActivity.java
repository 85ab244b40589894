/*
 * Supplies the shared theme activity with the values for one theme: three item names, a preview, a
 * name, a title and a tag; all other behaviour comes from ThemeBaseActivity.
 */
package com.telbenex.launcher.theme.example;

import com.telbenex.launcher.theme.base.ThemeBaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * An example theme: its files are in the assets folder local_theme.
 */
public class OceanThemeActivity extends ThemeBaseActivity {

    @Override
    protected List getThemeItems() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove items.
        return Arrays.asList("wallpaper", "icons", "clock");
    }

    @Override
    protected boolean hasPreview() {
        return true;
    }

    @Override
    protected String getThemeName() {
        return "Ocean";
    }

    @Override
    protected String getThemeTitle() {
        return "Ocean theme";
    }

    @Override
    protected String getThemeTag() {
        return "ocean";
    }
}
