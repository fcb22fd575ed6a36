/*
 * Looks up per-UI-element view settings in the server config that ApiClient has kept.
 */
package com.alralor.sim.game.nova.ads;

import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.model.ServerResult;
import com.alralor.sim.game.nova.service.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    /**
     * The view config that the kept server config holds for uiElement, under
     * config.view_config, or null.
     */
    public static String getViewConfig(int uiElement) {
        // A new ApiClient is made here only to read its kept answer under key "", and the result
        // is cast straight to ServerResultData.
        ServerResult.ServerResultData res = (ServerResult.ServerResultData) new ApiClient(MyApplication.instance).getCachedResult("");
        if (res == null) {
            return null;
        }
        try {
            JSONObject views = new JSONObject(res.getData()).getJSONObject("config").optJSONObject("view_config");
            // Keys are the element number as text, so uiElement 3 looks up "3". A missing key
            // gives null, and a missing "config" object throws JSONException, which also ends in
            // null.
            return views == null ? null : views.optString(String.valueOf(uiElement), null);
        } catch (JSONException e) {
            return null;
        }
    }
}
