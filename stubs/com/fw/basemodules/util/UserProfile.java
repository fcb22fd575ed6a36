/* Stand-in for the base module's user profile: records each start of the app and keeps the one before. */
package com.fw.basemodules.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserProfile {

    private static UserProfile sInstance;
    private final Context app;
    private final long lastLoginTime;

    private UserProfile(Context context) {
        app = context.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        lastLoginTime = prefs.getLong("user_profile_login_time", 0);
        prefs.edit().putLong("user_profile_login_time", System.currentTimeMillis() / 1000).apply();
    }

    /** The first call in each run of the app records its start. */
    public static synchronized UserProfile getInstance(Context context) {
        if (sInstance == null || sInstance.app != context.getApplicationContext()) {
            sInstance = new UserProfile(context);
        }
        return sInstance;
    }

    /** Seconds of the app's previous start, 0 when there was none. */
    public long getLastLoginTime() {
        return lastLoginTime;
    }
}
