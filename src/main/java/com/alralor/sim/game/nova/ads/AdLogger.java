/*
 * Sends a batch of ad log records as a network request through the basemodules request framework.
 * The constructor wraps the given JSONArray in a new object under the key "data". createRequest
 * builds the call against GameConfig.logUrl with that object attached. The response and error
 * handlers finish the request without producing a value.
 */
package com.alralor.sim.game.nova.ads;

import android.content.Context;

import com.fw.basemodules.ModuleConfig;
import com.fw.basemodules.ad.request.AdRequestInterceptor;
import com.fw.basemodules.net.BaseRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.alralor.sim.game.nova.util.GameConfig;

import common.net.error.RequestError;
import common.net.request.core.RequestCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLogger extends BaseRequest {

    public static final String logPath = GameConfig.logUrl;
    private JSONObject data;

    public AdLogger(Context context, JSONArray data) {
        super(context, "log/foobar");
        try {
            // The object is assigned before put, so data is non-null even if put throws.
            this.data = new JSONObject();
            this.data.put("data", data);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected RequestCall createRequest(String url, String cacheKey, String... otherParams) {
        // Ignores the url argument and builds from logPath, with AdRequestInterceptor added to the
        // request.
        RequestBuilder builder = RequestBuilder.create(context, logPath, ModuleConfig.Endpoint.BASE_IF);
        builder.addInterceptor(new AdRequestInterceptor());
        // Each request carries appid 168 as a parameter and the wrapped object as JSON under
        // "data".
        return builder.setCacheKey(cacheKey).addParam("appid", "168").addJson("data", data).build();
    }

    @Override
    protected Object onRequestFinished(RequestCall response, String url, String[] args) {
        return handleResponse(response, url, args);
    }

    @Override
    protected Object onRequestError(RequestError result, String url, String[] args) {
        return handleResult(result, url, args);
    }

    /**
     * Errors are ignored, and null is returned.
     */
    protected Void handleResult(RequestError result, String url, String... params) {
        return null;
    }

    protected Void handleResponse(RequestCall response, String url, String... params) {
        // The response's "data" string is read and then discarded. A missing key or a non-object
        // result throws inside the try and is swallowed, so this always returns null.
        try {
            if (response != null && response.getResult() != null) {
                JSONObject data = (JSONObject) response.getResult();
                if (data != null) {
                    data.getString("data");
                }
            }
        } catch (Exception e) {

        }
        return null;
    }
}
