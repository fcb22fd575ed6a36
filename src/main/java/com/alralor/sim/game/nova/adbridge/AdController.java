/*
 * Routes ad requests from Unity to the ad library and reports the results back through
 * UnityAdBridge callbacks, keyed by the caller's ad id. Id 2 goes through FallbackAdLoader and
 * every other id uses AdLoader. Reward ids, as judged by RewardAdManager.isRewardAdType, also
 * start a load of the shared slot 15, and they are shown from AdCache entries rather than from a
 * new loader. Each public method except isLoadAdOnVideoClose first checks network availability and
 * does nothing, or returns false, when the device is offline. The readiness queries only reflect
 * what earlier loads placed in AdCache or AdManager.
 */
package com.alralor.sim.game.nova.adbridge;

import android.content.Context;
import android.view.ViewGroup;

import com.fw.basemodules.ad.core.AdCache;
import com.fw.basemodules.ad.core.AdLoader;
import com.fw.basemodules.ad.core.item.AdItem;
import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.model.AdEntry;
import com.fw.basemodules.ad.core.model.LoadedAd;
import com.fw.basemodules.ad.core.model.PooledAd;
import com.fw.basemodules.ad.fallback.FallbackAdLoader;
import com.fw.basemodules.ad.manager.AdManager;
import com.mopub.common.util.DeviceUtils;
import com.alralor.sim.game.nova.MyApplication;
import com.alralor.sim.game.nova.ads.RewardAdManager;

import org.json.JSONObject;

public class AdController {

    public static void loadAd(int adId) {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return;
        }

        if (adId == 2) {
            loadFallbackAd(adId);
        } else {
            AdLoader adRequest = new AdLoader(getContext(), adId);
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
                    UnityAdBridge.onAdClicked(adId);
                }

                @Override
                public void onInfo(int status, String errCode, String msg) {

                }

                @Override
                public void onAdLoaded(AdItem ad) {
                    // Both onAdLoaded and onResultLoaded send OnAdLoaded, so Unity can receive it
                    // twice for one load if the library fires both callbacks.
                    UnityAdBridge.onAdLoaded(adId);
                }

                @Override
                public void onResultLoaded(LoadedAd ad) {
                    UnityAdBridge.onAdLoaded(adId);
                }

                @Override
                public void onAdEvent(AdItem ad, int errCode, JSONObject specialAd) {

                }

                @Override
                public void onFailed(int adType) {
                    // A failed reward request still reports loaded when AdCache holds an entry for
                    // this id, because showCachedAd shows from that entry; Unity hears of a
                    // failure only when nothing showable is cached.
                    if (RewardAdManager.isRewardAdType(adId) && AdCache.getInstance().getEntry(adId) != null) {
                        UnityAdBridge.onAdLoaded(adId);
                    } else {
                        UnityAdBridge.onAdFailure(adId);
                    }
                }

                @Override
                public void onRewarded() {
                    UnityAdBridge.onAdRewarded(adId);
                }

                @Override
                public void onClosed() {
                    UnityAdBridge.onAdClosed(adId);
                }
            });
            adRequest.load();

            // Reward ids also start a slot-15 load alongside the id's own load; RewardAdManager
            // skips it while a load runs or when slot 15 is already cached.
            if (RewardAdManager.isRewardAdType(adId)) {
                RewardAdManager.getInstance(getContext()).loadRewardAd(adId);
            }
        }
    }

    /**
     * Unlike the main listener, this one reports loaded only from onResultLoaded and has no cache
     * fallback, so every onFailed becomes OnAdFailure.
     */
    private static void loadFallbackAd(final int adId) {
        FallbackAdLoader adRequest = new FallbackAdLoader(getContext(), adId);
        adRequest.setListener(new AdListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onAdShown(AdItem ad) {

            }

            @Override
            public void onAdClicked(AdItem ad) {
                UnityAdBridge.onAdClicked(adId);
            }

            @Override
            public void onInfo(int status, String errCode, String msg) {

            }

            @Override
            public void onAdLoaded(AdItem ad) {

            }

            @Override
            public void onResultLoaded(LoadedAd ad) {
                UnityAdBridge.onAdLoaded(adId);
            }

            @Override
            public void onAdEvent(AdItem ad, int errCode, JSONObject specialAd) {

            }

            @Override
            public void onFailed(int adType) {
                UnityAdBridge.onAdFailure(adId);
            }

            @Override
            public void onRewarded() {
                UnityAdBridge.onAdRewarded(adId);
            }

            @Override
            public void onClosed() {
                UnityAdBridge.onAdClosed(adId);
            }
        });
        adRequest.load();
    }

    /**
     * Returns whether an ad was shown: id 2 through a new FallbackAdLoader, reward ids from their
     * cached entry, other ids through a new AdLoader with a null container view.
     */
    public static boolean showAd(int adId) {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return false;
        }

        boolean success = false;
        if (adId == 2) {
            FallbackAdLoader adplay = new FallbackAdLoader(getContext(), adId);
            success = adplay.show();
        } else {
            RewardAdManager rewardAdManager = RewardAdManager.getInstance(getContext());
            if (rewardAdManager.isRewardAdType(adId)) {
                success = showCachedAd(adId);
            } else {
                AdLoader adRequest = new AdLoader(getContext(), adId);
                success = adRequest.show((ViewGroup) null);
            }
        }
        return success;
    }

    /**
     * Returns false when there is no entry for adId or its ad is null. A successful show stores
     * the id in RewardAdManager, so the slot-15 listener reports later rewards and closes under
     * this id.
     */
    private static boolean showCachedAd(int adId) {
        boolean success = false;

        AdEntry adResultHolder = AdCache.getInstance().getEntry(adId);
        if (adResultHolder != null && adResultHolder.ad != null) {
            success = adResultHolder.ad.show((ViewGroup) null);
            // The release below happens whether or not the show succeeded; only a success records
            // the id.
            if (success) {
                RewardAdManager.getInstance(getContext()).setAdId(adId);
            }

            // pooled ads go back to slot 15, the one RewardAdManager fills
            if (adResultHolder.ad instanceof PooledAd) {
                AdCache.getInstance().release(15, adResultHolder);
            } else {
                AdCache.getInstance().release(adId, adResultHolder);
            }
        }
        return success;
    }

    public static boolean isAdLoaded(int adId) {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return false;
        }

        boolean success = true;
        // True when id 2 has an AdManager entry or when the id has a cached ad. Example: id 2 with
        // AdManager.get(2) null and nothing cached gives false; id 7 with a cached ad gives true.
        if ((adId != 2 || AdManager.get(adId) == null) && AdCache.getInstance().getCached(adId) == null) {
            success = false;
        }

        return success;
    }

    public static boolean isAdLoadedWhenShow(int adId) {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return false;
        }

        boolean success = true;
        // Reward ids are checked with getEntry, the same lookup that showCachedAd uses, while
        // other ids use getCached; unlike isAdLoaded, id 2 gets no AdManager check here.
        if (RewardAdManager.isRewardAdType(adId)) {
            if (AdCache.getInstance().getEntry(adId) == null) {
                success = false;
            }
        } else if (AdCache.getInstance().getCached(adId) == null) {
            success = false;
        }
        return success;
    }

    public static boolean isLoadAdOnVideoClose(int adId) {
        // Ids 5 and 3 give true, and both are also reward ids; every other id gives false.
        return adId == 5 || adId == 3;
    }

    private static Context getContext() {
        // Depends on MyApplication.instance being set before any call.
        return MyApplication.instance.getApplicationContext();
    }
}
