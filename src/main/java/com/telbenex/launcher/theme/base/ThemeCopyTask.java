/*
 * Prepares local theme files for LocalThemeView on a background thread, then posts ReadyNotifyTask
 * so the view's listener hears onLoadFinished.
 */
package com.telbenex.launcher.theme.base;

import android.content.Context;

import com.engine.parser.lib.ThemeParser;
import com.engine.parser.lib.utils.ParserConstants;
import com.telbenex.common.util.UiThreadUtils;

import java.io.File;

class ThemeCopyTask implements Runnable {

    final LocalThemeView owner;

    final Context context;

    ThemeCopyTask(LocalThemeView view, Context ctx) {
        owner = view;
        context = ctx;
    }

    @Override
    public void run() {
        // Copying runs only while the shared ThemeParser is uninitialized. When it is already
        // initialized, the copy is skipped but the listener is still notified.
        if (!ThemeParser.getInstance().isInitialized()) {
            ThemeParser.getInstance().setSourceType(ParserConstants.LOCAL_SOURCE);
            // The target folder is local_theme under the app's internal files directory, and it is
            // created when missing.
            File file = new File(context.getFilesDir() + "/local_theme");
            if (!file.exists()) {
                file.mkdirs();
            }
            ThemeParser.getInstance().copyThemeFiles(context, file);
        }

        if (owner.listener != null) {
            UiThreadUtils.post(new ReadyNotifyTask(this));
        }
    }
}
