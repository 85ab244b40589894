/*
 * A title-less dialog whose content is a vertical stack: the caller's title view, then up to two
 * buttons built from string resources. setup must be called before the dialog is shown, and
 * calling it again replaces the whole content.
 */
package com.telbenex.launcher.theme.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog that guides the user to get the launcher.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context) {
        super(context);
        // It sits in the constructor because the platform refuses window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Show the title view and a button for each text.
     * @param titleView the view above the buttons.
     * @param positiveTextRes the positive button's text, -1 for no button.
     * @param negativeTextRes the negative button's text, -1 for no button.
     * @param positive the positive button's listener.
     * @param negative the negative button's listener.
     */
    public void setup(View titleView, int positiveTextRes, int negativeTextRes,
            View.OnClickListener positive, View.OnClickListener negative) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(titleView);
        // The order fixes the layout: the title is child 0 and the positive button, when present,
        // is child 1, which GetLauncherTest's guideButton relies on.
        addButton(content, positiveTextRes, positive);
        addButton(content, negativeTextRes, negative);
        setContentView(content);
    }

    private void addButton(LinearLayout content, int textRes, View.OnClickListener listener) {
        // -1 is the only skip value; any other number is taken as a string resource id.
        if (textRes != -1) {
            Button button = new Button(getContext());
            button.setText(textRes);
            button.setOnClickListener(listener);
            content.addView(button);
        }
    }
}
