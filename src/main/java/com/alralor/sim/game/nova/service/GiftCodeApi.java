/*
 * Sends a gift code to the gift code path and returns the server's answer.
 */
package com.alralor.sim.game.nova.service;

import android.content.Context;

import com.alralor.sim.game.nova.util.GameConfig;
import com.fw.basemodules.net.BaseRequest;

import org.json.JSONObject;

public class GiftCodeApi extends BaseRequest {

    public GiftCodeApi(Context context) {
        super(context, GameConfig.giftCodeUrl);
    }

    /** The server's answer, or null when the request fails or the answer is no JSON object. */
    public JSONObject verify(String code) {
        // The code goes as a single name/value pair. The answer is returned directly, so the call
        // waits for the request.
        return (JSONObject) request("code", code);
    }
}
