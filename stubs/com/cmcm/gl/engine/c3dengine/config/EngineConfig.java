// Stand-in for the GL engine's configuration, which can't be had here.
package com.cmcm.gl.engine.c3dengine.config;

/**
 * Screen size that the GL engine renders to.
 */
public class EngineConfig {
    public static int screenWidth;
    public static int screenHeight;
}
