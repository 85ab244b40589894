/*
 * Shows a theme from local files through the process-wide ThemeParser on a GL content view.
 * Construction calls the listener's onLoadStart, then posts a ThemeCopyTask to ThreadManager so
 * the theme files are prepared off the calling thread. That task later calls onLoadFinished
 * through ReadyNotifyTask.
 */
package com.telbenex.launcher.theme.base;

import android.content.Context;
import android.os.Environment;

import com.cmcm.gl.engine.c3dengine.config.EngineConfig;
import com.cmcm.gl.engine.c3dengine.view.GLContentView;
import com.engine.parser.lib.ThemeParser;
import com.telbenex.launcher.cmbase.utils.ThreadManager;

/**
 * Theme view class for local theme.
 */
public class LocalThemeView extends GLContentView {
    private static final boolean DEBUG = false;
    private static final String LOCAL_THEME_PATH = "/local_theme";
    private static final String EXTERNAL_LOCAL_THEME_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + LOCAL_THEME_PATH;

    final LoadListener listener;

    /**
     * listener must be assigned before initTheme runs, because initTheme reads it. A null listener
     * skips both callbacks.
     */
    public LocalThemeView(Context context, LoadListener _listener) {
        listener = _listener;
        initTheme(context);
    }

    /**
     * Releases the shared ThemeParser singleton, which affects every user of the parser and not
     * only this view.
     */
    public void release() {
        ThemeParser.getInstance().release();
    }

    public void initTheme(Context context) {
        if (listener != null) {
            listener.onLoadStart();
        }

        ThreadManager.post(6, new ThemeCopyTask(this, context));
    }

    @Override
    public void onDrawChildStart() {
        super.onDrawChildStart();

        ThemeParser.getInstance().setWallpaper(null);

        ThemeParser.getInstance().setScreenSize(EngineConfig.screenWidth,
                EngineConfig.screenHeight);

        // Asks for another frame, so the wallpaper and screen size are applied to the parser again
        // on every draw.
        invalidate();
    }
}
