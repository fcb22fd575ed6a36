/* Stand-in for the ad SDK's ad from the shared pool, slot 15. */
package com.fw.basemodules.ad.core.model;

import com.fw.basemodules.ad.core.item.AdItem;
import com.fw.basemodules.ad.core.listener.AdListener;

public class PooledAd extends LoadedAd {

    public PooledAd(AdItem item, AdListener listener) {
        super(item, listener);
    }
}
