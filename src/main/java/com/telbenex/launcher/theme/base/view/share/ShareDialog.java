/*
 * Lists the activities that can take a given intent by their labels and starts the one picked,
 * using a copy of the intent made explicit for it. show(Activity) fills the dialog with the list,
 * sets it as content and shows it.
 */
package com.telbenex.launcher.theme.base.view.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telbenex.launcher.theme.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lets the user pick the app that a share intent goes to.
 */
public class ShareDialog extends Dialog {
    private final Intent intent;

    public ShareDialog(Context context, Intent _intent, CharSequence title) {
        super(context);
        intent = _intent;
        // A null title falls back to the share_title string.
        setTitle(title != null ? title : context.getString(R.string.share_title));
    }

    /**
     * Show the apps that take the intent; the one picked is started.
     * @param activity the activity that starts it.
     */
    public void show(final Activity activity) {
        PackageManager pm = activity.getPackageManager();
        // Flags 0 returns every matching activity, not only the ones that accept the default
        // category.
        final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        List<CharSequence> labels = new ArrayList<CharSequence>();
        // Labels follow apps index by index, so a list position maps straight back to its
        // ResolveInfo; with no matches the list is empty.
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(pm));
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<CharSequence>(activity,
                android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityInfo info = apps.get(position).activityInfo;
                // A copy is targeted so that the intent kept in this dialog stays implicit for
                // later picks.
                activity.startActivity(new Intent(intent).setClassName(info.packageName, info.name));
                dismiss();
            }
        });
        setContentView(list);
        // Calls Dialog.show(), not this overload.
        show();
    }
}
