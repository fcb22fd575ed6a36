/* Stand-in for the ad SDK's loader: each load fills its slot with a blank ad at once, unless noFill is set. */
package com.fw.basemodules.ad.core;

import android.content.Context;
import android.view.ViewGroup;

import com.fw.basemodules.ad.core.item.AdItem;
import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.model.LoadedAd;
import com.fw.basemodules.ad.core.model.PooledAd;

public class AdLoader {

    /** When set, no load fills. */
    public static volatile boolean noFill;

    private final int id;
    private AdListener listener;

    public AdLoader(Context context, int id) {
        this.id = id;
    }

    /** Loads fill at once here, so no timeout is reached. */
    public void setTimeout(long timeout) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (noFill) {
            listener.onFailed(id);
            return;
        }
        AdItem item = new AdItem(id);
        LoadedAd ad = id == AdCache.POOL ? new PooledAd(item, listener) : new LoadedAd(item, listener);
        AdCache.getInstance().put(id, ad);
        listener.onAdLoaded(item);
        listener.onResultLoaded(ad);
    }

    public boolean show(ViewGroup parent) {
        LoadedAd ad = AdCache.getInstance().getCached(id);
        return ad != null && ad.show(parent);
    }
}
