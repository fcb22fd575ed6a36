/*
 * Keeps one shared reward ad loading into ad cache slot 15 and reports its events to Unity. A
 * lazily created singleton holds the first context passed in, a loading flag that allows only one
 * slot-15 request at a time, and the id last stored by setAdId. A load reports OnAdLoaded under
 * the id that asked for it. Rewards and closes are reported under the id recorded after a
 * successful show.
 */
package com.alralor.sim.game.nova.ads;

import android.content.Context;

import com.fw.basemodules.ad.core.AdCache;
import com.fw.basemodules.ad.core.AdLoader;
import com.fw.basemodules.ad.core.item.AdItem;
import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.model.LoadedAd;
import com.alralor.sim.game.nova.adbridge.UnityAdBridge;

import org.json.JSONObject;

public class RewardAdManager {

    private static RewardAdManager instance;
    private static final Object lock = new Object();

    private Context context;
    private boolean loading;
    private int adId;

    public static RewardAdManager getInstance(Context context) {
        // Synchronizing on lock makes concurrent first calls create a single instance; contexts
        // passed in later calls are ignored.
        synchronized (lock) {
            if (instance != null) {
                return instance;
            } else {
                instance = new RewardAdManager(context);
                return instance;
            }
        }
    }

    private RewardAdManager(Context context) {
        this.context = context;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void loadRewardAd(int adId) {
        // Does nothing while a load is running or when slot 15 already has a cached ad.
        if (loading) {
            return;
        }

        if (AdCache.getInstance().getCached(15) == null) {
            AdLoader adRequest = new AdLoader(context, 15);
            adRequest.setTimeout(30000L);
            adRequest.setListener(new AdListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onAdShown(AdItem ad) {

                }

                @Override
                public void onAdClicked(AdItem ad) {

                }

                @Override
                public void onInfo(int status, String errCode, String msg) {

                }

                @Override
                public void onAdLoaded(AdItem ad) {
                    loading = false;
                    // Here adId is the method argument, which shadows the field. AdController
                    // calls this only with reward ids, so the check passes for those calls.
                    if (isRewardAdType(adId)) {
                        UnityAdBridge.onAdLoaded(adId);
                    }
                }

                @Override
                public void onResultLoaded(LoadedAd ad) {
                    // Every outcome clears loading so the next call can start a request; this one
                    // and onFailed do so without telling Unity.
                    loading = false;
                }

                @Override
                public void onAdEvent(AdItem ad, int errCode, JSONObject specialAd) {

                }

                @Override
                public void onFailed(int adType) {
                    loading = false;
                }

                @Override
                public void onRewarded() {
                    // Uses the field set by setAdId, so the reward goes to the id most recently
                    // shown, or 0 if no show has succeeded yet.
                    UnityAdBridge.onAdRewarded(RewardAdManager.this.adId);
                }

                @Override
                public void onClosed() {
                    UnityAdBridge.onAdClosed(RewardAdManager.this.adId);
                }
            });
            // Set before load so that a callback fired during load still clears it afterward.
            loading = true;
            adRequest.load();
        }
    }

    public static boolean isRewardAdType(int adId) {
        // The reward ids are 1, 7, 5 and 3. The method is static, so it can be called without an
        // instance.
        return adId == 1
                || adId == 7
                || adId == 5
                || adId == 3;
    }
}
