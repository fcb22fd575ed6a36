/* Stand-in for the ad SDK's ad item: the blank ad of one id. */
package com.fw.basemodules.ad.core.item;

public class AdItem {

    public final int id;

    public AdItem(int id) {
        this.id = id;
    }
}
