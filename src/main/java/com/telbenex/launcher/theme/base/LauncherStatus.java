package com.telbenex.launcher.theme.base;

/**
 * State of the launcher that applies the theme.
 */
public enum LauncherStatus {
    /** No launcher is installed. */
    UnInstall,
    /** The launcher is too old for the theme. */
    NeedUpdate,
    /** The launcher can apply the theme. */
    CanApply
}
