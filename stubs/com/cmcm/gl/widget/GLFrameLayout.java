// Stand-in for the GL engine's frame layout, which can't be had here: a plain FrameLayout.
package com.cmcm.gl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout of the GL engine, usable in layouts.
 */
public class GLFrameLayout extends FrameLayout {

    public GLFrameLayout(Context context) {
        super(context);
    }

    public GLFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
