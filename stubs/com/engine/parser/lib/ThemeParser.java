// Stand-in for the engine's theme parser, which can't be had here: it copies the theme's files from the
// app's assets folder local_theme and keeps the settings that it is given; it parses nothing.
package com.engine.parser.lib;

import android.content.Context;
import android.graphics.Bitmap;

import com.telbenex.common.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The theme parser of the engine.
 */
public class ThemeParser {
    private static final String ASSET_DIR = "local_theme";
    private static final ThemeParser INSTANCE = new ThemeParser();

    private volatile boolean initialized;
    private int sourceType;
    private Bitmap wallpaper;
    private int screenWidth;
    private int screenHeight;

    public static ThemeParser getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Copies every file of the assets folder local_theme into dir.
     */
    public void copyThemeFiles(Context context, File dir) {
        try {
            for (String name : context.getAssets().list(ASSET_DIR)) {
                InputStream in = context.getAssets().open(ASSET_DIR + "/" + name);
                try {
                    CommonUtils.saveToFile(new File(dir, name).getPath(), in);
                } finally {
                    in.close();
                }
            }
            initialized = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        initialized = false;
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    public void setWallpaper(Bitmap bitmap) {
        wallpaper = bitmap;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }
}
