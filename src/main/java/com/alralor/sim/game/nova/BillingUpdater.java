/*
 * Forwards billing events to two places: the listener activity passed in, and Unity's
 * GameMaster(Clone) object through UnitySendMessage. A finished setup reaches only the activity. A
 * granted purchase reaches both. Failures, not-ready and a started purchase reach only Unity.
 */
package com.alralor.sim.game.nova;

import com.alralor.sim.game.nova.billing.manager.BillingManagerListener;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

/**
 * BillingManager's listener: tells the activity, and Unity's GameMaster(Clone) object.
 */
public class BillingUpdater {

    private final BillingManagerListener activity;

    public BillingUpdater(BillingManagerListener activity) {
        this.activity = activity;
    }

    public void onBillingClientSetupFinished() {
        activity.notifyBillingManagerReady();
    }

    public void onPurchaseGranted(Purchase purchase) {
        activity.onPurchaseSuccess(purchase.getSku());
        // Unity gets the SKU as the message argument, the same string the activity gets.
        UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnPurchaseSuccess", purchase.getSku());
    }

    public void onPurchaseFailed(int responseCode) {
        // The store's response code goes to Unity as decimal text, so 1 arrives as "1".
        UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnPurchaseFailed", String.valueOf(responseCode));
    }

    public void onBillingNotReady() {
        UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnBillingNotReady", "");
    }

    public void onPurchaseStarted() {
        UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnPurchaseStarted", "");
    }
}
