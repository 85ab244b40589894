// Stand-in for the theme parser's constants, which can't be had here.
package com.engine.parser.lib.utils;

/**
 * Constants of the theme parser.
 */
public class ParserConstants {
    /** Theme files come from the app itself. */
    public static final int LOCAL_SOURCE = 1;
}
