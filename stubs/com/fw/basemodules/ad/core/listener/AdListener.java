/* Stand-in for the ad SDK's load and show callbacks. */
package com.fw.basemodules.ad.core.listener;

import com.fw.basemodules.ad.core.item.AdItem;
import com.fw.basemodules.ad.core.model.LoadedAd;

import org.json.JSONObject;

public interface AdListener {

    void onStart();

    void onAdShown(AdItem ad);

    void onAdClicked(AdItem ad);

    void onInfo(int status, String errCode, String msg);

    void onAdLoaded(AdItem ad);

    void onResultLoaded(LoadedAd ad);

    void onAdEvent(AdItem ad, int errCode, JSONObject specialAd);

    void onFailed(int adType);

    void onRewarded();

    void onClosed();
}
