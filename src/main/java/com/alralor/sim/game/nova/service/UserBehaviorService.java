/*
 * On each intent, reads a fixed set of progress keys from the default preferences and posts them
 * as one "user_behavior" log entry through AdLogger. IntentService runs this on its worker thread,
 * away from the UI thread.
 */
package com.alralor.sim.game.nova.service;

import android.app.IntentService;
import android.content.Intent;

import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.ads.AdLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Posts the player's progress records and last play time as one log entry.
 */
public class UserBehaviorService extends IntentService {

    private static final String[] KEYS = {"max_passed_level", "level_failure_times", "last_five_past_level_ids",
            "max_level", "none_3star_passed_level", "last_passed_level_info", "last_play_time"};

    public UserBehaviorService() {
        super("UserBehaviorService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getAll gives each value in the type it was stored as, so the entry carries those same
        // types.
        Map<String, ?> prefs = MyApplication.Companion.getPrefs().getAll();
        JSONArray entries = new JSONArray();
        try {
            JSONObject entry = new JSONObject();
            entry.put("category", "user_behavior");
            for (String key : KEYS) {
                // putOpt skips keys that are absent, so only records that were stored appear in
                // the entry.
                entry.putOpt(key, prefs.get(key));
            }
            entries.put(entry);
        } catch (JSONException e) {
            return;
        }
        new AdLogger(this, entries).request();
    }
}
