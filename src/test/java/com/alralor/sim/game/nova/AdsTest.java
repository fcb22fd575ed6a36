/*
 * Drives the ad bridge and the banner the way Unity would, and checks them by the messages logged
 * for Unity and by AdCache contents. Each test first empties the cache for ids 1, 3, 7 and 15 and
 * clears AdManager slot 2, then launches the activity, so loads from one test never carry into the
 * next. The tests expect reward ids to share a pool: loading id 1 also fills cache slot 15, and
 * showing an id with no ad of its own, such as 7, uses that slot up.
 */
package com.alralor.sim.game.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alralor.sim.game.nova.adbridge.UnityAdBridge;
import com.fw.basemodules.ad.core.AdCache;
import com.fw.basemodules.ad.core.AdLoader;
import com.fw.basemodules.ad.core.model.AdEntry;
import com.fw.basemodules.ad.manager.AdManager;
import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;

/** Ads and the banner, as Unity calls them. */
public class AdsTest extends GameTest {

    @Before
    public void emptyAdCache() throws Exception {
        // Only existing entries are released, so release never gets a null entry.
        for (int id : new int[]{1, 3, 7, 15}) {
            AdEntry entry = AdCache.getInstance().getEntry(id);
            if (entry != null) {
                AdCache.getInstance().release(id, entry);
            }
        }
        // An ad left in slot 2 by an earlier test would otherwise make isAdLoaded(2) pass before
        // loadAd(2) runs.
        AdManager.put(2, null);
        launch(null);
    }

    /**
     * Each matching message counts once per occurrence, which tells one message apart from two
     * where contains() cannot.
     */
    private static int count(String prefix) {
        int n = 0;
        for (String message : sent()) {
            n += message.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private static void showAndWatch(int id) {
        UnityAdBridge.showAd(id);
        // The show posts its work to the main thread; the rewarded and closed messages are logged
        // only once the looper runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardAdLoadsShowsAndRewardsUnderItsId() {
        UnityAdBridge.loadAd(1);
        assertTrue(sent().contains("AdBridge.OnAdLoaded:1"));
        // Loading id 1 must also fill the shared slot 15, which
        // rewardIdWithoutItsOwnAdIsShownFromThePool relies on.
        assertTrue(AdCache.getInstance().getCached(15) != null);
        assertTrue(UnityAdBridge.isAdLoaded(1));
        assertTrue(UnityAdBridge.isAdLoadedWhenShow(1));

        showAndWatch(1);
        assertTrue(sent().contains("AdBridge.OnAdRewarded:1"));
        assertTrue(sent().contains("AdBridge.OnAdClosed:1"));
        // Showing consumes the ad, so id 1 reports unloaded until it is loaded again.
        assertFalse(UnityAdBridge.isAdLoaded(1));

        UnityAdBridge.loadAd(2);
        assertTrue(sent().contains("AdBridge.OnAdLoaded:2"));
        assertTrue(UnityAdBridge.isAdLoaded(2));
        showAndWatch(2);
        assertTrue(sent().contains("AdBridge.OnAdRewarded:2"));
        assertFalse(UnityAdBridge.isAdLoaded(2));

        assertTrue(UnityAdBridge.isLoadAdOnVideoClose(5));
        assertFalse(UnityAdBridge.isLoadAdOnVideoClose(1));
    }

    @Test
    public void rewardIdWithoutItsOwnAdIsShownFromThePool() {
        UnityAdBridge.loadAd(1);
        assertFalse(UnityAdBridge.isAdLoaded(7));
        // Id 7 has no entry of its own but still counts as showable, because the pool entry from
        // loadAd(1) is present.
        assertTrue(UnityAdBridge.isAdLoadedWhenShow(7));

        showAndWatch(7);
        assertTrue(sent().contains("AdBridge.OnAdRewarded:7"));
        assertTrue(sent().contains("AdBridge.OnAdClosed:7"));
        // Showing id 7 took the pool entry, so slot 15 is empty afterwards.
        assertNull(AdCache.getInstance().getCached(15));
    }

    @Test
    public void failedLoadCountsAsLoadedOnlyWhileAnEntryExists() {
        // The finally block resets noFill, since it is static and would make every later load
        // fail.
        AdLoader.noFill = true;
        try {
            UnityAdBridge.loadAd(3);
            assertTrue(sent().contains("AdBridge.OnAdFailure:3"));
            AdLoader.noFill = false;
            UnityAdBridge.loadAd(1);
            AdLoader.noFill = true;
            // With an entry already present from loadAd(1), a failing load of 3 still reports
            // OnAdLoaded:3.
            UnityAdBridge.loadAd(3);
            assertTrue(sent().contains("AdBridge.OnAdLoaded:3"));
        } finally {
            AdLoader.noFill = false;
        }
    }

    @Test
    public void withoutNetworkNothingLoadsOrShows() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UnityAdBridge.loadAd(1);
        showAndWatch(1);
        // The prefix covers every OnAd message, so no loaded, failure, rewarded or closed message
        // may appear.
        assertEquals(0, count("AdBridge.OnAd"));
        assertFalse(UnityAdBridge.isAdLoaded(1));
        assertFalse(UnityAdBridge.isAdLoadedWhenShow(1));
    }

    @Test
    public void bannerShowsOverUnityHidesReloadsAndGoes() {
        UnityPlayerActivity.showBanner("banner-unit");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner layer is the content view's last child, which draws above the Unity view.
        ViewGroup layer = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        MoPubView banner = (MoPubView) layer.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // Size is 320 by 50 dp converted to pixels and truncated; at density 1.5 that is 480 by
        // 75.
        assertEquals((int) (320 * density), banner.getLayoutParams().width);
        assertEquals((int) (50 * density), banner.getLayoutParams().height);
        // Exactly one message with this prefix shows that a single show triggers a single load.
        assertEquals(1, count("MoPubManager."));
        assertTrue(sent().contains("MoPubManager.onAdLoaded:50"));

        UnityPlayerActivity.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        UnityPlayerActivity.showBanner("banner-unit");
        // The same view becomes visible again, so showing after hiding reuses the banner instead
        // of building another.
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.setBannerKeywords("m_age:20");
        shadowOf(Looper.getMainLooper()).idle();
        // New keywords reload the banner, giving a second onAdLoaded:50; only the count can tell
        // this apart from the first load.
        assertEquals(2, count("MoPubManager.onAdLoaded:50"));

        activity.destroyBanner();
        // Destroying removes the banner from the layer and hides the layer itself.
        assertEquals(0, layer.getChildCount());
        assertEquals(View.GONE, layer.getVisibility());
    }
}
