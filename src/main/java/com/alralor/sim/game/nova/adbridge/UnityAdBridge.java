/*
 * Links Unity script calls to the Android ad code and sends ad and recording events back to Unity.
 * Load, show and log calls are posted to the player activity's UI thread. Readiness queries run on
 * the caller's thread and return directly. Events go out through UnitySendMessage to the Unity
 * object "AdBridge", with the ad id as a decimal string, or an empty string for the recording
 * messages.
 */
package com.alralor.sim.game.nova.adbridge;

import android.util.Log;

import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class UnityAdBridge {

    public static void loadAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.loadAd(adId);
            }
        });
    }

    public static void showAd(final int adId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The boolean result is dropped, so Unity gets no direct answer on whether the
                // show succeeded.
                AdController.showAd(adId);
            }
        });
    }

    public static boolean isAdLoaded(int adId) {
        // Runs synchronously on the calling thread, unlike loadAd and showAd.
        return AdController.isAdLoaded(adId);
    }

    public static boolean isAdLoadedWhenShow(int adId) {
        return AdController.isAdLoadedWhenShow(adId);
    }

    public static boolean isLoadAdOnVideoClose(int adId) {
        return AdController.isLoadAdOnVideoClose(adId);
    }

    public static void onAdFailure(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdFailure", String.valueOf(adId));
    }

    public static void onAdLoaded(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdLoaded", String.valueOf(adId));
    }

    public static void onAdRewarded(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdRewarded", String.valueOf(adId));
    }

    public static void onAdClicked(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClicked", String.valueOf(adId));
    }

    public static void onAdClosed(int adId) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClosed", String.valueOf(adId));
    }

    public static void pauseRecord() {
        UnityPlayer.UnitySendMessage("AdBridge", "PauseRecord", "");
    }

    public static void resumeRecord() {
        UnityPlayer.UnitySendMessage("AdBridge", "ResumeRecord", "");
    }

    public static void stopRecord() {
        UnityPlayer.UnitySendMessage("AdBridge", "StopRecord", "");
    }

    public static void logMsg(final String msg) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logged at error level under the tag unity_log; like every posted call, it is
                // dropped when no player activity exists.
                Log.e("unity_log", msg);
            }
        });
    }

    /**
     * Nothing runs when sPlayerActivity is null, so calls made before the activity exists are
     * lost. Exceptions from the task are caught and printed instead of propagating on the UI
     * thread.
     */
    private static void runSafelyOnUiThread(final Runnable runnable) {
        if (UnityPlayerActivity.sPlayerActivity != null) {
            UnityPlayerActivity.sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
