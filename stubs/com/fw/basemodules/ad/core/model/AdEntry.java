/* Stand-in for the ad SDK's cache entry. */
package com.fw.basemodules.ad.core.model;

public class AdEntry {

    public final LoadedAd ad;

    public AdEntry(LoadedAd ad) {
        this.ad = ad;
    }
}
