/*
 * Checks purchases from Unity's side: prices read from the store, consumable packs counted in
 * preferences under iap_pack_count, the remove-ads unlock and the weekly subscription, and that
 * both of the latter hold after a relaunch. Products and paid purchases are registered on
 * BillingClient before the call that needs them.
 */
package com.alralor.sim.game.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Purchases: the store answers unpaid until the test puts a paid purchase there. */
public class BillingTest extends GameTest {

    private static int packs() {
        return MyApplication.Companion.getPrefs().getInt("iap_pack_count", 0);
    }

    @Test
    public void paidPurchasesGrantPacksRemoveAdsAndSubscription() throws Exception {
        BillingClient.addProduct("coin_2", BillingClient.SkuType.INAPP, "$0.99");
        // The product is registered before launch so it is there when the activity sets up the
        // store.
        launch(null);
        assertEquals("$0.99", UnityPlayerActivity.getSkuPrice("coin_2"));
        // A product the store does not list has no price, so null rather than an empty string.
        assertNull(UnityPlayerActivity.getSkuPrice("coin_3"));
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());

        BillingClient.addPaidPurchase("coin_2", BillingClient.SkuType.INAPP);
        UnityPlayerActivity.buyInk("coin_2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent().contains("GameMaster(Clone).OnPurchaseStarted:"));
        assertTrue(sent().contains("GameMaster(Clone).OnPurchaseSuccess:coin_2"));
        // A single coin_2 purchase grants 3 packs and also unlocks remove-ads.
        assertEquals(3, packs());
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());

        // consumed: not granted again, and the next purchase of it is unpaid
        controller.pause().resume();
        UnityPlayerActivity.buyInk("coin_2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, packs());
        // The unpaid second purchase fails with code 1 and grants no packs.
        assertTrue(sent().contains("GameMaster(Clone).OnPurchaseFailed:1"));

        assertFalse(UnityPlayerActivity.isWeeklyCardAvailable());
        UnityPlayerActivity.startSubscription("weekly_card");
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the subscription without a paid SUBS purchase leaves the card unavailable.
        assertFalse(UnityPlayerActivity.isWeeklyCardAvailable());
        BillingClient.addPaidPurchase("weekly_card", BillingClient.SkuType.SUBS);
        UnityPlayerActivity.startSubscription("weekly_card");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityPlayerActivity.isWeeklyCardAvailable());
        assertEquals(3, packs());

        // A full teardown and a new launch show that the unlock and the subscription do not depend
        // on the first activity instance.
        controller.pause().stop().destroy();
        launch(null);
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
        assertTrue(UnityPlayerActivity.isWeeklyCardAvailable());
    }

    @Test
    public void purchaseBeforeTheStoreIsReadyStartsNothing() {
        // Only create runs, so the store is not ready; buyInk must report OnBillingNotReady and
        // never OnPurchaseStarted.
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        UnityPlayerActivity.buyInk("coin_2");
        assertTrue(sent().contains("GameMaster(Clone).OnBillingNotReady:"));
        assertFalse(sent().contains("GameMaster(Clone).OnPurchaseStarted:"));
    }
}
