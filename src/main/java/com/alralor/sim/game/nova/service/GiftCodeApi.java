package com.alralor.sim.game.nova.service;

import android.content.Context;

import com.alralor.sim.game.nova.util.GameConfig;
import com.fw.basemodules.net.BaseRequest;

import lib.json.core.JsonFormatException;
import lib.json.core.JsonMap;

public class GiftCodeApi extends BaseRequest {

    public GiftCodeApi(Context context) {
        super(context, GameConfig.giftCodeUrl);
    }

    /** The server's answer, or null when the request fails. */
    public JsonMap verify(String code) {
        Object result = request("code", code);
        try {
            return result == null ? null : new JsonMap(result.toString());
        } catch (JsonFormatException e) {
            return null;
        }
    }
}
