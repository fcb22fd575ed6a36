/* Stand-in for Google Play Billing's purchase. */
package com.android.billingclient.api;

public class Purchase {

    private final String sku;
    private final String type;

    /**
     * The library's constructor takes purchase JSON and a signature.
     */
    Purchase(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
