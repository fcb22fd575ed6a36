/* Stand-in for the base module's ad request interceptor: adds the app's package name to a request. */
package com.fw.basemodules.ad.request;

import android.content.Context;

import com.fw.basemodules.net.RequestBuilder;

public class AdRequestInterceptor {

    public void intercept(Context context, RequestBuilder builder) {
        builder.addParam("pkg", context.getPackageName());
    }
}
