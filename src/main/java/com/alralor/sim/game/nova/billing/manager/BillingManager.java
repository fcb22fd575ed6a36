/*
 * Wraps a BillingClient for one activity. The constructor starts the connection, keeps the setup
 * result, and tells BillingUpdater when that result is OK. Purchase answers, whether from the
 * store's callback or from queryPurchases, all go through onPurchasesUpdated. It consumes in-app
 * items and reports each grant, or the failure code, to the updater. destroy ends the connection.
 */
package com.alralor.sim.game.nova.billing.manager;

import android.app.Activity;

import com.alralor.sim.game.nova.BillingUpdater;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the store when made and hands its answers to the updater.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private final Activity activity;
    private final BillingUpdater updater;
    private final BillingClient billingClient;
    /**
     * Starts as SERVICE_DISCONNECTED and then holds the last setup code, which callers can read
     * through getBillingClientResponseCode.
     */
    private int billingClientResponseCode = BillingClient.BillingResponse.SERVICE_DISCONNECTED;

    public BillingManager(Activity activity, BillingUpdater updater) {
        this.activity = activity;
        this.updater = updater;
        billingClient = new BillingClient(activity, this);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // The code is kept even when setup fails, but only OK is passed on to the updater.
                billingClientResponseCode = responseCode;
                if (responseCode == BillingClient.BillingResponse.OK) {
                    BillingManager.this.updater.onBillingClientSetupFinished();
                }
            }
        });
    }

    public int getBillingClientResponseCode() {
        return billingClientResponseCode;
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(itemType, skuList, listener);
    }

    public void initiatePurchaseFlow(String skuId, String billingType) {
        billingClient.launchBillingFlow(activity, skuId, billingType);
    }

    /** The in-app items and subscriptions the store holds as paid. */
    public void queryPurchases() {
        List<Purchase> purchases = new ArrayList<>(billingClient.queryPurchases(BillingClient.SkuType.INAPP));
        purchases.addAll(billingClient.queryPurchases(BillingClient.SkuType.SUBS));
        // Owned purchases are replayed as an OK update, so each is consumed again if it is in-app
        // and granted again through the updater.
        onPurchasesUpdated(BillingClient.BillingResponse.OK, purchases);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // On failure the purchase list is never read; only the code goes to the updater.
        if (responseCode != BillingClient.BillingResponse.OK) {
            updater.onPurchaseFailed(responseCode);
            return;
        }
        for (Purchase purchase : purchases) {
            // an in-app pack is consumed once granted, so it can be bought again
            if (BillingClient.SkuType.INAPP.equals(purchase.getType())) {
                billingClient.consume(purchase);
            }
            // Subscriptions skip the consume step but are still granted, once for each purchase in
            // the list.
            updater.onPurchaseGranted(purchase);
        }
    }

    public void destroy() {
        billingClient.endConnection();
    }
}
