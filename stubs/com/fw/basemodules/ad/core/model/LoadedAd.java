/* Stand-in for the ad SDK's loaded ad: showing it calls back the listener of the loader that loaded it. */
package com.fw.basemodules.ad.core.model;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.core.item.AdItem;
import com.fw.basemodules.ad.core.listener.AdListener;

public class LoadedAd {

    private final AdItem item;
    private final AdListener listener;

    public LoadedAd(AdItem item, AdListener listener) {
        this.item = item;
        this.listener = listener;
    }

    /** The ad is watched to its end after this returns: shown, rewarded, closed. */
    public boolean show(ViewGroup parent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(item);
                listener.onRewarded();
                listener.onClosed();
            }
        });
        return true;
    }
}
