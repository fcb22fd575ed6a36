/* Stand-in for MoPub's banner view: each load fills it with a blank 320x50 banner. */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class MoPubView extends View {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private int adWidth;
    private int adHeight;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** A blank banner is the same for any keywords. */
    public void setKeywords(String keywords) {
    }

    /** Nothing refreshes here: a banner loads only when asked. */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    /** Answers the listener later on the main thread, as a network load would. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                // Every fill here is a blank 320x50 banner, whereas MoPub sizes the banner from
                // the creative it serves.
                adWidth = 320;
                adHeight = 50;
                setBackgroundColor(Color.LTGRAY);
                listener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    /**
     * Only the listener is dropped here, whereas MoPub's destroy also tears down the banner's
     * content.
     */
    public void destroy() {
        listener = null;
    }
}
