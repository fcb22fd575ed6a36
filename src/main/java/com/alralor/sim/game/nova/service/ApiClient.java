/*
 * A request to the config path whose answer text is wrapped in a ServerResultData.
 */
package com.alralor.sim.game.nova.service;

import android.content.Context;

import com.alralor.sim.game.nova.model.ServerResult;
import com.alralor.sim.game.nova.util.GameConfig;
import com.fw.basemodules.net.BaseRequest;

import common.net.request.core.RequestCall;

/**
 * Posts the config parameters; the answer is kept under cache key "".
 */
public class ApiClient extends BaseRequest {

    public ApiClient(Context context) {
        // Every instance targets GameConfig.configUrl. AdConfig creates one only to read the kept
        // answer.
        super(context, GameConfig.configUrl);
    }

    @Override
    protected Object onRequestFinished(RequestCall response, String url, String[] args) {
        return new ServerResult.ServerResultData(response.getText());
    }
}
