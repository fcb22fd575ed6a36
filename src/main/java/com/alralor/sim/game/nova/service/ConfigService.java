/*
 * Fetches the level config text from the level config path and sets "lvl_updated" in Prefs when
 * the text differs from the one kept before.
 */
package com.alralor.sim.game.nova.service;

import android.content.Context;

import com.alralor.sim.game.nova.model.level.LevelConfig;
import com.alralor.sim.game.nova.util.GameConfig;
import com.alralor.sim.game.nova.util.Prefs;
import com.fw.basemodules.net.BaseRequest;

import common.net.request.core.RequestCall;

public class ConfigService extends BaseRequest {

    public ConfigService(Context context) {
        super(context, GameConfig.levelConfigUrl);
    }

    @Override
    protected Object onRequestFinished(RequestCall response, String url, String[] args) {
        return new LevelConfig(response.getText());
    }

    /**
     * Requests the level config and keeps it. "lvl_updated" is set when it differs from the one
     * kept before.
     */
    public LevelConfig fetchConfig() {
        // The old config is read before the request, so the comparison is against the earlier
        // answer.
        LevelConfig old = getCachedConfig();
        LevelConfig config = (LevelConfig) request();
        // A failed request (null) sets nothing, and a first fetch with nothing kept counts as a
        // change. The flag is only ever set to true here, never cleared.
        if (config != null && (old == null || !old.getData().equals(config.getData()))) {
            Prefs.putBoolean(context, "lvl_updated", true);
        }
        return config;
    }

    public LevelConfig getCachedConfig() {
        return (LevelConfig) getCachedResult("");
    }
}
