/* Stand-in for the base module's request base: runs the call on the calling thread and keeps each answer under its cache key. */
package com.fw.basemodules.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.fw.basemodules.ModuleConfig;

import common.net.error.RequestError;
import common.net.request.core.RequestCall;

public abstract class BaseRequest {

    protected Context context;
    private final String url;

    public BaseRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Posts the key/value pairs in params to the url. */
    protected RequestCall createRequest(String url, String cacheKey, String... params) {
        RequestBuilder builder = RequestBuilder.create(context, url, ModuleConfig.Endpoint.BASE_IF).setCacheKey(cacheKey);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.addParam(params[i], params[i + 1]);
        }
        return builder.build();
    }

    protected Object onRequestFinished(RequestCall response, String url, String[] args) {
        return response.getResult();
    }

    protected Object onRequestError(RequestError error, String url, String[] args) {
        return null;
    }

    public Object request(String... params) {
        RequestCall call = createRequest(url, "", params);
        try {
            call.execute();
        } catch (RequestError e) {
            return onRequestError(e, url, params);
        }
        if (call.getCacheKey() != null) {
            cache().edit().putString(getClass().getName() + call.getCacheKey(), call.getText()).apply();
        }
        return onRequestFinished(call, url, params);
    }

    /** The answer kept under cacheKey, through onRequestFinished, or null when none is kept. */
    public Object getCachedResult(String cacheKey) {
        String text = cache().getString(getClass().getName() + cacheKey, null);
        return text == null ? null : onRequestFinished(new RequestCall(text), url, new String[0]);
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences("request_cache", Context.MODE_PRIVATE);
    }
}
