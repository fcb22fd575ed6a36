/* Stand-in for the XmApi SDK's lifecycle hooks: they do nothing here. */
package com.google.utils;

import android.app.Activity;

public class XmApi {

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
