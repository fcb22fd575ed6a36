/*
 * Gives the game its level configuration. reqLevelCf fetches it through ConfigService on a
 * background thread, and getLevelData returns the cached copy as a string. The preference flag
 * "lvl_updated" tells the game whether there is new data to read, and each successful read clears
 * it.
 */
package com.alralor.sim.game.nova.adbridge;

import android.content.Context;

import com.fw.basemodules.util.AsyncTaskBase;
import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.model.level.LevelConfig;
import com.alralor.sim.game.nova.service.ConfigService;
import com.alralor.sim.game.nova.util.Prefs;

public class LevelBridge {

    public static void destroy() {
    }

    public static void reqLevelCf() {
        AsyncTaskBase<Void, Void, LevelConfig> configTask = new AsyncTaskBase<Void, Void, LevelConfig>() {
            @Override
            protected LevelConfig doInBackground(Void... params) {
                ConfigService configService = new ConfigService(getContext());
                return configService.fetchConfig();
            }

            @Override
            protected void onPostExecute(LevelConfig config) {
                super.onPostExecute(config);
            }
        };
        configTask.execute();
    }

    public static String getLevelData() {
        ConfigService configService = new ConfigService(getContext());
        LevelConfig config = configService.getCachedConfig();
        // Returns an empty string when no config is cached, and the flag is left unchanged in that
        // case.
        String data = "";
        if (config != null) {
            data = config.getData();
            Prefs.putBoolean(getContext(), "lvl_updated", false);
        }
        return data;
    }

    public static boolean isNeedUpdate() {
        // Reads the flag that getLevelData clears; it defaults to false when it was never written.
        return Prefs.getBoolean(getContext(), "lvl_updated", false);
    }

    private static Context getContext() {
        return MyApplication.instance.getApplicationContext();
    }
}
