/*
 * Turns a category/action/label event into one JSON log entry carrying a real-time flag and the
 * current time. The entry goes to AdLogger on the AsyncTask thread pool, so the request does not
 * run on the caller's thread. The instance method and the static methods all share one path
 * through post. All of them use the Application context from MyApplication.
 */
package com.alralor.sim.game.nova.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.ads.AdLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts each event as one log entry through AdLogger, off the UI thread.
 */
public class AnalyticsHelper {

    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    /**
     * The context is ignored, and every caller gets the same instance.
     */
    public static AnalyticsHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void sendEvent(String category, String action, String label) {
        post(MyApplication.instance, category, action, label, false);
    }

    public static void sendEvents(String category, String action, String label) {
        post(MyApplication.instance, category, action, label, false);
    }

    /** The entry is marked real time. */
    public static void sendRealTimeEvents(String category, String action, String label) {
        post(MyApplication.instance, category, action, label, true);
    }

    private static void post(final Context context, String category, String action, String label, boolean realTime) {
        final JSONArray entries = new JSONArray();
        try {
            JSONObject entry = new JSONObject();
            entry.put("category", category).put("action", action).put("label", label)
                    .put("real_time", realTime).put("time", System.currentTimeMillis());
            entries.put(entry);
        } catch (JSONException e) {
            return;
        }
        // AdLogger gets a one-element array. entries is final so that the runnable can capture it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new AdLogger(context, entries).request();
            }
        });
    }
}
