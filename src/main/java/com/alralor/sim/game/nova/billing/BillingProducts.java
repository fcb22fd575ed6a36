/*
 * A fixed table from SKU to pack count. The LinkedHashMap keeps insertion order, so getSkuList
 * gives coin_1, coin_2, coin_3 in that order.
 */
package com.alralor.sim.game.nova.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-app SKUs and the packs each gives.
 */
public class BillingProducts {

    private static final Map<String, Integer> PACKS = new LinkedHashMap<>();

    static {
        PACKS.put("coin_1", 1);
        PACKS.put("coin_2", 3);
        PACKS.put("coin_3", 10);
    }

    public static List<String> getSkuList() {
        // A new list on each call, so a caller can change it without touching the table.
        return new ArrayList<>(PACKS.keySet());
    }

    /** 0 for an unknown SKU. */
    public static int getPackCount(String sku) {
        Integer count = PACKS.get(sku);
        return count == null ? 0 : count;
    }
}
