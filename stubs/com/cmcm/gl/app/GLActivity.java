// Stand-in for the GL engine's activity, which can't be had here: a plain Activity.
package com.cmcm.gl.app;

import android.app.Activity;

/**
 * Activity that hosts GL views; the engine renders nothing here.
 */
public class GLActivity extends Activity {
}
