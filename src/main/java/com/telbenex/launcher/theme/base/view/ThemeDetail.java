/*
 * Inflates the theme detail content, maps the launcher status to the primary button's text,
 * forwards both button clicks to one listener and drives a LocalThemeView preview. As the
 * LoadListener, it shows the loading view when a load starts and hides it when the load finishes.
 * stop and resume act only after setPreviewMode(true) has built the preview; stop then resume
 * releases the same preview and loads it again.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.cmcm.gl.widget.GLFrameLayout;
import com.telbenex.launcher.theme.base.LauncherStatus;
import com.telbenex.launcher.theme.base.LoadListener;
import com.telbenex.launcher.theme.base.LocalThemeView;
import com.telbenex.launcher.theme.base.OnThemeActionListener;
import com.telbenex.launcher.theme.base.R;

/**
 * Detail screen of the theme: the preview, a primary button (install, update or apply)
 * and a secondary one (share).
 */
public class ThemeDetail extends GLFrameLayout implements LoadListener {
    private final View loadingView;
    private final Button primaryButton;
    private final Button secondaryButton;
    private LocalThemeView themeView;
    /**
     * Set only by a stop that had a preview to release, so a resume before any stop does nothing.
     */
    private boolean stopped = false;

    public ThemeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as the parent and attaches the content to it, so the ids below
        // are found among this view's children.
        inflate(context, R.layout.theme_detail_content, this);
        loadingView = findViewById(R.id.theme_detail_loading);
        primaryButton = (Button) findViewById(R.id.theme_detail_primary);
        secondaryButton = (Button) findViewById(R.id.theme_detail_secondary);
    }

    /**
     * Show the primary button's word for the launcher status.
     * @param status the launcher status.
     */
    public void setLauncherStatus(LauncherStatus status) {
        switch (status) {
        case UnInstall:
            primaryButton.setText(R.string.launcher_guide_install);
            break;
        case NeedUpdate:
            primaryButton.setText(R.string.theme_detail_btn_update);
            break;
        // Covers CanApply, so any status other than the first two shows Apply.
        default:
            primaryButton.setText(R.string.theme_detail_btn_apply);
            break;
        }
    }

    /**
     * Set the listener of the buttons.
     * @param listener the listener.
     */
    public void setActionListener(final OnThemeActionListener listener) {
        // Each call replaces both click listeners; the listener is held, so it must not be null
        // when a button is clicked.
        primaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionPrimary();
            }
        });
        secondaryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionSecondary();
            }
        });
    }

    /**
     * Set the background of the detail.
     * @param wallpaper the blurred wallpaper.
     */
    public void setBlurWallpaper(Drawable wallpaper) {
        setBackground(wallpaper);
    }

    /**
     * Turn the preview of the theme on: its theme is loaded.
     * @param preview whether the theme is previewed.
     */
    public void setPreviewMode(boolean preview) {
        // Builds the preview only once; a later true keeps it, and false leaves an existing
        // preview in place.
        if (preview && themeView == null) {
            themeView = new LocalThemeView(getContext(), this);
        }
    }

    /**
     * Pause the preview; the GL engine here is a stand-in that has nothing to pause.
     */
    public void pause() {
    }

    /**
     * Resume the preview: after a stop its theme is loaded again.
     */
    public void resume() {
        if (stopped) {
            stopped = false;
            // themeView is non-null here because stopped is set only when there was a preview.
            themeView.initTheme(getContext());
        }
    }

    /**
     * Stop the preview, releasing its theme.
     */
    public void stop() {
        if (themeView != null) {
            // stopped is set after the release, and only when there was a preview to release.
            themeView.release();
            stopped = true;
        }
    }

    @Override
    public void onLoadStart() {
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadFinished() {
        loadingView.setVisibility(GONE);
    }
}
