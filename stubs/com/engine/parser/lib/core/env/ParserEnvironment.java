// Stand-in for the theme parser's environment, which can't be had here: it keeps the application context.
package com.engine.parser.lib.core.env;

import android.content.Context;

/**
 * Environment of the theme parser.
 */
public class ParserEnvironment {
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
