/*
 * Builds an ACTION_SEND intent with a subject and text, adds the image as a stream when its file
 * exists, and can aim the intent at a package or at one activity in it.
 */
package com.telbenex.launcher.theme.base.view.share;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Builds the intent that shares the theme.
 */
public class ShareIntentBuilder {

    /**
     * Build a send intent with the image, when there is one, and the text.
     * @param packageName the package that the intent goes to, or null for any.
     * @param imagePath the image's path, or null.
     * @param title the subject.
     * @param text the message.
     * @param className the activity in packageName that the intent goes to, or null.
     * @return the intent.
     */
    public static Intent build(String packageName, String imagePath, String title, String text,
            String className) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        File image = imagePath == null ? null : new File(imagePath);
        // A path to a missing file is treated like null: the intent becomes text/plain with no
        // stream.
        if (image != null && image.exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        } else {
            intent.setType("text/plain");
        }
        // A className without a packageName is ignored. With both names the intent is explicit;
        // with only packageName it is limited to that package, so build("p", null, t, m, null)
        // sets package p and type text/plain.
        if (packageName != null) {
            if (className != null) {
                intent.setClassName(packageName, className);
            } else {
                intent.setPackage(packageName);
            }
        }
        return intent;
    }
}
