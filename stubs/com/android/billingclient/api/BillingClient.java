/*
 * Stand-in for Google Play Billing: a store in memory that knows no product and no purchase until a
 * test's own addProduct or addPaidPurchase puts one there, so it answers unpaid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_DISCONNECTED = -1;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> PRODUCTS = new HashMap<>();
    private static final Map<String, String> PAID = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests: the store sells sku of type at price. */
    public static synchronized void addProduct(String sku, String type, String price) {
        PRODUCTS.put(sku, new SkuDetails(sku, type, price));
    }

    /** For tests: the store holds a paid purchase of sku, of type, until it is consumed. */
    public static synchronized void addPaidPurchase(String sku, String type) {
        PAID.put(sku, type);
    }

    /**
     * Connecting always succeeds here and reports OK on the main thread, unlike Play Billing,
     * which can report errors such as billing being unavailable.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(final String type, final List<String> skus, final SkuDetailsResponseListener skuListener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : skus) {
                SkuDetails details = PRODUCTS.get(sku);
                if (details != null && details.type.equals(type)) {
                    found.add(details);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                skuListener.onSkuDetailsResponse(ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED, found);
            }
        });
    }

    /** A paid sku answers OK with its purchase; any other is cancelled by the user. */
    public int launchBillingFlow(Activity activity, final String sku, final String type) {
        final boolean paid;
        synchronized (BillingClient.class) {
            paid = type.equals(PAID.get(sku));
        }
        // No purchase screen is shown here: the answer depends only on what addPaidPurchase
        // preset, whereas Play Billing lets the user buy through its own UI.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase(sku, type));
                listener.onPurchasesUpdated(paid ? BillingResponse.OK : BillingResponse.USER_CANCELED, paid ? purchases : null);
            }
        });
        return BillingResponse.OK;
    }

    /** The paid purchases of type. */
    public List<Purchase> queryPurchases(String type) {
        List<Purchase> purchases = new ArrayList<>();
        if (!ready) {
            return purchases;
        }
        synchronized (BillingClient.class) {
            for (Map.Entry<String, String> paid : PAID.entrySet()) {
                if (paid.getValue().equals(type)) {
                    purchases.add(new Purchase(paid.getKey(), type));
                }
            }
        }
        return purchases;
    }

    /** A consumed in-app item can be bought again. */
    public void consume(Purchase purchase) {
        synchronized (BillingClient.class) {
            PAID.remove(purchase.getSku());
        }
    }
}
