/* Stand-in for the ad SDK's cache: one loaded ad a slot; slot 15 is the pool. */
package com.fw.basemodules.ad.core;

import android.util.SparseArray;

import com.fw.basemodules.ad.core.model.AdEntry;
import com.fw.basemodules.ad.core.model.LoadedAd;

public class AdCache {

    public static final int POOL = 15;
    private static final AdCache INSTANCE = new AdCache();
    private final SparseArray<LoadedAd> slots = new SparseArray<>();

    public static AdCache getInstance() {
        return INSTANCE;
    }

    synchronized void put(int id, LoadedAd ad) {
        slots.put(id, ad);
    }

    public synchronized LoadedAd getCached(int id) {
        return slots.get(id);
    }

    /** The ad of slot id, else the pool's, or null. */
    public synchronized AdEntry getEntry(int id) {
        LoadedAd ad = slots.get(id, slots.get(POOL));
        return ad == null ? null : new AdEntry(ad);
    }

    public synchronized void release(int id, AdEntry entry) {
        if (slots.get(id) == entry.ad) {
            slots.remove(id);
        }
    }
}
