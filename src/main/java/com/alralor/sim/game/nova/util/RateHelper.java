/*
 * Opens the store listing for the running app's package.
 */
package com.alralor.sim.game.nova.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class RateHelper {

    /** Opens this app's store page, or its web page when no store app answers. */
    public static void rate(Activity activity, boolean newTask) {
        String id = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        // When no app handles market: links, the web address is used instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        }
        if (newTask) {
            // Starts the page in a new task only when newTask is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
