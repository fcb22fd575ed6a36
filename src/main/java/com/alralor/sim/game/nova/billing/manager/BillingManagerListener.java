/*
 * The callbacks BillingUpdater makes on the activity, plus access to the activity's
 * BillingManager.
 */
package com.alralor.sim.game.nova.billing.manager;

/**
 * What BillingUpdater calls on the activity.
 */
public interface BillingManagerListener {

    void notifyBillingManagerReady();

    void onPurchaseSuccess(String itemSku);

    BillingManager getBillingManager();
}
