/*
 * Adds nothing to View beyond a constructor that takes only a context.
 */
package com.telbenex.launcher.theme.base;

import android.content.Context;
import android.view.View;

/**
 * Guide shown over the theme detail; the back key removes it.
 */
public class GuideView extends View {

    public GuideView(Context context) {
        super(context);
    }
}
