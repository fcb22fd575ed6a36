/* Stand-in for the ad SDK's fallback loader: loads and shows through AdManager. */
package com.fw.basemodules.ad.fallback;

import android.content.Context;

import com.fw.basemodules.ad.core.AdLoader;
import com.fw.basemodules.ad.core.item.AdItem;
import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.model.LoadedAd;
import com.fw.basemodules.ad.manager.AdManager;

public class FallbackAdLoader {

    private final int id;
    private AdListener listener;

    public FallbackAdLoader(Context context, int id) {
        this.id = id;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (AdLoader.noFill) {
            listener.onFailed(id);
            return;
        }
        AdItem item = new AdItem(id);
        LoadedAd ad = new LoadedAd(item, listener);
        AdManager.put(id, ad);
        listener.onAdLoaded(item);
        listener.onResultLoaded(ad);
    }

    /** Shows the ad loaded for this id once. */
    public boolean show() {
        LoadedAd ad = AdManager.get(id);
        AdManager.put(id, null);
        return ad != null && ad.show(null);
    }
}
