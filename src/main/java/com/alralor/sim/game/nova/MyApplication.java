/*
 * Keeps the running Application in a static field when the app starts, so code without a Context
 * (Prefs access, AnalyticsHelper, AdConfig) can reach it. instance stays null until onCreate has
 * run.
 */
package com.alralor.sim.game.nova;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fw.basemodules.util.UserProfile;

public class MyApplication extends Application {

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // records this start, so the welcome-back reward can read the one before
        UserProfile.getInstance(this);
    }

    public static class Companion {

        /**
         * Reads the same default preferences file that Prefs uses, and only works once onCreate
         * has set instance.
         */
        public static SharedPreferences getPrefs() {
            return PreferenceManager.getDefaultSharedPreferences(instance);
        }
    }
}
