/* Stand-in for the base module's request builder: a POST of one JSON object to a path under an endpoint. */
package com.fw.basemodules.net;

import android.content.Context;

import com.fw.basemodules.ModuleConfig;
import com.fw.basemodules.ad.request.AdRequestInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import common.net.request.core.RequestCall;

public class RequestBuilder {

    private final Context context;
    private final String url;
    private final JSONObject body = new JSONObject();
    private String cacheKey;

    private RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public static RequestBuilder create(Context context, String path, ModuleConfig.Endpoint endpoint) {
        return new RequestBuilder(context, endpoint.getBaseUrl() + path);
    }

    public RequestBuilder addInterceptor(AdRequestInterceptor interceptor) {
        interceptor.intercept(context, this);
        return this;
    }

    public RequestBuilder setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public RequestBuilder addParam(String key, String value) {
        return addJson(key, value);
    }

    public RequestBuilder addJson(String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, body.toString(), cacheKey);
    }
}
