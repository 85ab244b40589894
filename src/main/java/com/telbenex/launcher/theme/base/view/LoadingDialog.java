/*
 * A title-less dialog showing a spinner beside a text that starts as the theme_detail_loading
 * string and can be replaced.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbenex.launcher.theme.base.R;

/**
 * Dialog with a progress indicator and a text.
 */
public class LoadingDialog extends Dialog {
    private final TextView textView;

    public LoadingDialog(Context context) {
        super(context);
        // Requested before setContentView below, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A LinearLayout is horizontal by default, so the text sits to the right of the progress
        // bar.
        LinearLayout content = new LinearLayout(context);
        content.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setText(R.string.theme_detail_loading);
        content.addView(textView);
        setContentView(content);
    }

    /**
     * Set the text beside the progress indicator.
     * @param text the text.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
