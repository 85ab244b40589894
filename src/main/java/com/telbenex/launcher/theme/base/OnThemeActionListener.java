package com.telbenex.launcher.theme.base;

/**
 * Listener of the theme detail's buttons.
 */
public interface OnThemeActionListener {

    /** The primary button (install, update or apply) is clicked. */
    public void onActionPrimary();

    /** The secondary button (share) is clicked. */
    public void onActionSecondary();
}
