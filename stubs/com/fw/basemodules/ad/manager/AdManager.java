/* Stand-in for the ad SDK's manager: the ads of the fallback loader, by id. */
package com.fw.basemodules.ad.manager;

import android.util.SparseArray;

import com.fw.basemodules.ad.core.model.LoadedAd;

public class AdManager {

    private static final SparseArray<LoadedAd> ADS = new SparseArray<>();

    public static synchronized LoadedAd get(int id) {
        return ADS.get(id);
    }

    /** Keeps ad under id; null takes it out. */
    public static synchronized void put(int id, LoadedAd ad) {
        ADS.put(id, ad);
    }
}
