// Stand-in for the GL engine's content view, which can't be had here: the engine renders nothing.
package com.cmcm.gl.engine.c3dengine.view;

/**
 * Content drawn by the GL engine.
 */
public class GLContentView {

    public GLContentView() {
    }

    /** Called by the engine before the children are drawn; nothing is drawn here. */
    public void onDrawChildStart() {
    }

    /** Asks the engine for a new frame; there is no engine here. */
    public void invalidate() {
    }
}
