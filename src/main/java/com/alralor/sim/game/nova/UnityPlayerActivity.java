/*
 * Hosts the Unity game player inside an Android activity and gives game scripts a set of static
 * bridge methods that reach the one live instance through sPlayerActivity. onCreate embeds the
 * UnityPlayer view, builds the community bottom sheet, creates the billing manager, and starts the
 * remote config request and the welcome-back reward check; lifecycle, key, touch and focus events
 * are then forwarded to the player. Bridge methods that go through runSafelyOnUiThread run on the
 * UI thread and are dropped once onDestroy has cleared sPlayerActivity, while the others
 * dereference it directly and need a live activity. The bottom sheet's video and comment fragments
 * route share and comment actions through Facebook or Google sign-in callbacks into
 * VideoUploadTask. A banner is layered over the game by createBanner, hideBanner and
 * destroyBanner, and purchase callbacks set flags that the game reads back.
 */
package com.alralor.sim.game.nova;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fw.basemodules.event.DestroyEvent;
import com.fw.basemodules.event.FirstWinEvent;
import com.fw.basemodules.util.AsyncTaskBase;
import com.fw.basemodules.util.DeviceInfo;
import com.fw.basemodules.util.UserProfile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.utils.XmApi;
import com.mopub.common.util.DeviceUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.alralor.sim.game.nova.adbridge.LevelBridge;
import com.alralor.sim.game.nova.adbridge.UnityAdBridge;
import com.alralor.sim.game.nova.ads.AdConfig;
import com.alralor.sim.game.nova.analytics.AnalyticsHelper;
import com.alralor.sim.game.nova.billing.BillingProducts;
import com.alralor.sim.game.nova.billing.manager.BillingManager;
import com.alralor.sim.game.nova.billing.manager.BillingManagerListener;
import com.alralor.sim.game.nova.community.CommentFragment;
import com.alralor.sim.game.nova.community.CommunityFragment;
import com.alralor.sim.game.nova.community.VideoFragment;
import com.alralor.sim.game.nova.event.KeyboardHeightEvent;
import com.alralor.sim.game.nova.fhp.R;
import com.alralor.sim.game.nova.model.ServerResult;
import com.alralor.sim.game.nova.service.ApiClient;
import com.alralor.sim.game.nova.service.GiftCodeApi;
import com.alralor.sim.game.nova.service.UserBehaviorService;
import com.alralor.sim.game.nova.upload.VideoUploadTask;
import com.alralor.sim.game.nova.util.EventLogUtil;
import com.alralor.sim.game.nova.util.Utility;
import com.alralor.sim.game.nova.util.KeyboardHeightListener;
import com.alralor.sim.game.nova.util.KeyboardHeightProvider;
import com.alralor.sim.game.nova.util.LoginShareHelper;
import com.alralor.sim.game.nova.util.RateHelper;
import com.alralor.sim.game.nova.util.Prefs;
import com.alralor.sim.game.nova.util.VideoFileUtil;
import com.alralor.sim.game.nova.view.MyBottomSheetBehavior;
import com.unity3d.player.UnityPlayer;

import de.greenrobot.event.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Acts as the banner listener, the billing manager listener and the keyboard height observer, so
 * banner, purchase and keyboard callbacks all arrive on this instance.
 */
public class UnityPlayerActivity extends BaseActivity implements MoPubView.BannerAdListener, BillingManagerListener, KeyboardHeightListener {

    protected UnityPlayer mUnityPlayer;
    /**
     * Set in onCreate and cleared in onDestroy; most static bridge methods reach activity state
     * through this reference, and runSafelyOnUiThread drops its work while it is null.
     */
    public static UnityPlayerActivity sPlayerActivity;
    /**
     * Intent extras written by createIntentFromNtf and read back in handleIntent to tell a
     * notification launch from a normal one.
     */
    public static final String EXTRA_FROM_NTF = "from_notification";
    public static final String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";
    public static final String EXTRA_FROM_DAILY_CHALLENGE_NOTIFICATION = "DAILY_CHALLENGE";
    public static final String EXTRA_FROM_DAILY_UNFINISHED_NOTIFICATION = "DAILY_UNFINISHED";
    public static final String EXTRA_FROM_LUCKY_SPIN = "LUCKY_SPIN";
    /**
     * Request code for the Google sign-in activity; onActivityResult sends results carrying it to
     * LoginShareHelper and all other results to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 1992;

    private RelativeLayout mLayout;
    private MoPubView mMoPubView;

    private BillingManager mBillingManager;

    /**
     * Handed to BillingManager in onCreate and also called directly by purchase to report a
     * not-ready client or a started purchase.
     */
    private BillingUpdater mBillingUpdater;

    /**
     * Set only by notifyBillingManagerReady; until then purchase refuses to start a billing flow.
     */
    private boolean mBillingManagerIsReady;
    /**
     * Restored from the "removed_ad" preference in onCreate and set again when the "coin_2" SKU is
     * bought.
     */
    private boolean mIsRemoveAdsUnlocked;
    /**
     * Held in memory only and set by onPurchaseSuccess for SKUs outside the in-app list;
     * isWeeklyCardAvailable returns it.
     */
    private boolean mHasSubscription;

    /**
     * SKU to formatted price, created lazily by addSkuDetails; it stays null until the first
     * successful SKU query, so getSkuPrice returns null before then.
     */
    private HashMap<String, String> mSkuPrices;
    /**
     * Static notification state that outlives the activity; handleIntent rewrites mIsFromNtf on
     * every intent but updates mIsNtfId only for notification launches.
     */
    public static boolean mIsFromNtf = false;
    public static int mIsNtfId;
    public static boolean mIsDailyChallengeNtf = false;
    public static int mRecommendGameplayLevel;
    public static boolean mIsRunning = false;
    private AppEventsLogger mEventLogger;
    /**
     * True while a getGips request is in flight, so getConfigString does not queue a second
     * request; cleared in getGips's onPostExecute.
     */
    private boolean mLoadingConfig = false;
    /**
     * JSON text of the "config" object from the last successful server response or cached result;
     * null until one of them has been parsed.
     */
    public String mConfigString = null;
    AlertDialog mConnectingDialog;
    AlertDialog mChooseLoginDialog;
    ProgressDialog mUploadProgressDialog;
    SignInButton mGoogleLoginBtn;
    VideoUploadTask mUploadVideoTask;
    /**
     * Level context fields below are filled by showSheet and then handed to the community
     * fragments and to VideoUploadTask.
     */
    private int mPageIndex = 1;
    private int mDisplayLevel;
    private Boolean mIsShowShare = false;
    private int mIsSuccessLevel = 1;
    private String mCurrentLevelId = "";
    private String mImgPath = "";
    private String mVideoPath = "";
    private int mInkNum = 10;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    GoogleSignInClient mGoogleSignInClient;

    /**
     * Upload listener shared by the direct share path and the post-login path: onStart shows the
     * modal progress dialog, and success or failure dismisses it and makes it cancelable again.
     */
    final VideoUploadTask.UploadListener mUploadOperationListener = new VideoUploadTask.UploadListener() {
        @Override
        public void onStart(int position, List<String> pathList) {
            showUploadingDialog();
        }

        @Override
        public void onSuccess(int code) {
            if (mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                mUploadProgressDialog.dismiss();
                mUploadProgressDialog.setCancelable(true);
            }
            // Refreshes the video fragment with the share flag cleared and shows the success
            // toast.
            onShareSuccess();
        }

        @Override
        public void onFailure(int code) {
            mUploadProgressDialog.dismiss();
            mUploadProgressDialog.setCancelable(true);
            Toast.makeText(UnityPlayerActivity.this, getString(R.string.share_failed), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Builds the launch intent that handleIntent decodes: the notification flag plus its category;
     * FLAG_ACTIVITY_NEW_TASK is needed when the caller's context is not an activity.
     */
    public static Intent createIntentFromNtf(Context context,
                                             int category) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_FROM_NTF, true);
        intent.putExtra(EXTRA_NOTIFICATION_CATEGORY, category);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // Setup activity layout
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this precedes both
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The static reference is assigned before handleIntent because handleIntent passes
        // sPlayerActivity to AnalyticsHelper.getInstance.
        sPlayerActivity = this;
        handleIntent(getIntent(), false);


        // The player view is created first and then inserted into the unity_player_layout frame of
        // the inflated layout, under the bottom sheet views of the same layout.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(R.layout.unity_activity);

        FrameLayout view = findViewById(R.id.unity_player_layout);
        view.addView(mUnityPlayer);

        mUnityPlayer.requestFocus();

        // initSheet looks up views in unity_activity, so it has to run after setContentView.
        initSheet();

        // The stored pack count is read only to tag the "launch" analytics event.
        int packCount = MyApplication.Companion.getPrefs().getInt("iap_pack_count", 0);
        mBillingUpdater = new BillingUpdater(this);
        mBillingManager = new BillingManager(this, mBillingUpdater);

        // Restores the remove-ads flag so the game sees it before any billing query finishes.
        mIsRemoveAdsUnlocked = Prefs.getBoolean(this, "removed_ad", false);

        mEventLogger = AppEventsLogger.newLogger(this);
        AnalyticsHelper.sendRealTimeEvents("launch", String.valueOf(packCount), "");

        //load level config
        LevelBridge.reqLevelCf();

        // load welcome back reward
        loadLoginReward();

        Prefs.putBoolean(this, "enable_show_login_reward_notify", true);

        XmApi.onCreate(this);

    }

    /**
     * On every launch except the first, preloads ad slot 1 only when a welcome-back reward is
     * currently due; the first launch just clears "first_login". Either way it then calls getGips
     * directly, which sets mLoadingConfig, so a getConfigString call made before the response
     * arrives does not start a second request.
     */
    private void loadLoginReward() {
        boolean isFirstLogin = Prefs.getBoolean(this, "first_login", true);
        if (!isFirstLogin) {
            // A positive star count from getLoginRewardStars means every reward condition
            // currently holds.
            boolean adAvailable = getLoginRewardStars(true) > 0;
            if (adAvailable) {
                AnalyticsHelper.sendEvents("welback", "st_load", "");
                UnityAdBridge.loadAd(1);
            }
        }

        if (isFirstLogin) {
            Prefs.putBoolean(this, "first_login", false);
        }

        getGips("0", "", "", "", "", "", "", "", "", "");
    }

    public static int getLoginRewardStars() {
        return getLoginRewardStars(false);
    }

    /**
     * Returns a random star count from min to max inclusive when the network is up, the reward is
     * enabled, the last login is over two hours old or unknown, and more than interval has passed
     * since recordWelcomeBack; otherwise returns 0. Defaults are 25 to 30 stars and a 10 minute
     * interval, replaced by the cached config's "login_reward" object when present. With no
     * network it returns 0 without looking at any stored state.
     */
    public static int getLoginRewardStars(boolean onlyCheckAvailable) {
        boolean enabled = true;
        int r = 0;
        int min = 25;
        int max = 30;
        long interval = 10 * 60 * 1000;

        if (DeviceUtils.isNetworkAvailable(sPlayerActivity)) {

            ApiClient c = new ApiClient(sPlayerActivity);
            // Uses the result ApiClient returns for the empty key; when that is null the defaults
            // above stay in force.
            ServerResult.ServerResultData res = (ServerResult.ServerResultData) c.getCachedResult("");

            if (res != null) {
                try {
                    JSONObject reward = new JSONObject(res.getData()).getJSONObject("config").getJSONObject("login_reward");

                    enabled = reward.getInt("enable") == 1;
                    // The server gives the interval in seconds; multiplying by 1000 matches the
                    // millisecond clock, so 600 becomes 600000 ms.
                    interval = 1000 * reward.getInt("interval");
                    min = reward.getInt("min_reward");
                    max = reward.getInt("max_reward");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            final long lastLoginTime = UserProfile.getInstance(sPlayerActivity).getLastLoginTime();
            // lastLoginTime is in seconds, so it is scaled by 1000 before comparing; 120*60*1000
            // is 7,200,000 ms, two hours. A zero or negative value counts as no recorded login and
            // passes the check.
            if (enabled && ((System.currentTimeMillis() - lastLoginTime * 1000 > 120 * 60 * 1000) || lastLoginTime <= 0)) {
                long last = Prefs.getLong(sPlayerActivity, "last_login_reward");

                if (System.currentTimeMillis() - last > interval) {
                    // nextInt(max - min + 1) yields 0 through max - min; with 25 and 30 that is
                    // nextInt(6), giving 0 to 5, and adding min gives 25 to 30.
                    r = new Random().nextInt(max - min + 1) + min;
                }
            }
        }

        return r;
    }

    /**
     * Stamps the current time so getLoginRewardStars returns 0 until interval has passed again.
     */
    public static void recordWelcomeBack() {
        Prefs.putLong(sPlayerActivity, "last_login_reward", System.currentTimeMillis());
    }

    /**
     * Order matters: destroyBanner posts its work through runSafelyOnUiThread, which drops work
     * once sPlayerActivity is null, so it has to run before the static reference is cleared below.
     */
    protected void onDestroy() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
            keyboardHeightProvider = null;
        }
        destroyBanner();
        EventBus.getDefault().post(new DestroyEvent());
        // Static flags outlive the activity, so the daily challenge flag is reset here for the
        // next launch.
        mIsDailyChallengeNtf = false;
        sPlayerActivity = null;
        // Starts UserBehaviorService while this activity is still a valid context.
        sendUserBehaviors();
        mUnityPlayer.quit();
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }
        LevelBridge.destroy();
        UnityAdBridge.stopRecord();
        super.onDestroy();
        XmApi.onDestroy(this);
    }

    // Pause Unity
    protected void onPause()
    {
        // Pauses the player and recording, then stores the pause time under "last_play_time".
        super.onPause();
        mUnityPlayer.pause();
        mIsRunning = false;
        UnityAdBridge.pauseRecord();
        Log.e("zf_bug", String.valueOf(System.currentTimeMillis()));
        Prefs.putLong(sPlayerActivity, "last_play_time", System.currentTimeMillis());

        if (keyboardHeightProvider != null) {
            // Detaching the observer while paused stops keyboard height events from reaching the
            // EventBus; onResume attaches it again.
            keyboardHeightProvider.setKeyboardHeightObserver(null);
        }

        XmApi.onPause(this);
    }

    // Resume Unity
    protected void onResume()
    {
        super.onResume();

        // keyboardHeightProvider.start is posted on levelNum so it runs from the view's message
        // queue after the layout is attached rather than during onResume.
        if (levelNum != null && keyboardHeightProvider != null) {
            levelNum.post(new Runnable() {
                @Override
                public void run() {
                    keyboardHeightProvider.start();
                }
            });
        }

        // resume height provider
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.setKeyboardHeightObserver(this);
        }

        // Owned purchases are refreshed on each resume only when the billing client last reported
        // OK; a NullPointerException from inside the manager is printed and ignored.
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            try {
                mBillingManager.queryPurchases();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        mUnityPlayer.resume();
        mIsRunning = true;
        UnityAdBridge.resumeRecord();

        XmApi.onResume(this);
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection by overriding dispatchKeyEvent().
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multi-character ACTION_MULTIPLE key events go straight to Unity; all others take normal
        // dispatch, which ends in onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }

    /**
     * With the sheet visible, Back is offered first to a CommentFragment, which may consume it;
     * otherwise the sheet is hidden and false is returned, so that key-down never reaches Unity.
     * Every other key-down is injected into the player.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (bottomSheet.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if ((fragments != null) && (fragments.size() != 0)) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof CommentFragment) {
                        CommentFragment comment = (CommentFragment) fragment;
                        if (comment.handleBackPressed()) {
                            return true;
                        }
                    }
                }
            }
            hideSheet();
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    private void handleIntent(final Intent intent, boolean fromNewIntent) {
        // Each new intent rewrites the notification flag, but a launch without it leaves mIsNtfId
        // from the earlier notification in place.
        mIsFromNtf = intent.getBooleanExtra(EXTRA_FROM_NTF, false);
        if (mIsFromNtf) {
            mIsNtfId = intent.getIntExtra(EXTRA_NOTIFICATION_CATEGORY, 0);
            // Categories 1002 to 1004 log a click event; any other category, such as the 1005 read
            // by isUnlockNextChapterNotify, is stored without logging.
            switch (mIsNtfId) {
                case 1002:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_free_hint", "click", "");
                    break;
                case 1003:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_login_reward_coin", "click", "");
                    break;
                case 1004:
                    AnalyticsHelper.getInstance(sPlayerActivity);
                    AnalyticsHelper.sendRealTimeEvents("notify_3star_game_play", "click", "");
                    break;
                default:
                    break;
            }
        }
    }

    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * Marks billing ready and then loads both the SKU prices and the owned purchases; purchase
     * stays blocked until this call.
     */
    public void notifyBillingManagerReady() {
        mBillingManagerIsReady = true;

        querySkuDetails();
        queryPurchases();
    }


    /**
     * Adds the SKU's pack count to the stored total, so a stored 2 plus a SKU worth 1 pack gives
     * 3. "coin_2" also unlocks ad removal in memory and in prefs, and any SKU missing from the
     * in-app list is treated as a subscription.
     */
    public void onPurchaseSuccess(String itemSku) {
        SharedPreferences prefs = MyApplication.Companion.getPrefs();
        int packCount = prefs.getInt("iap_pack_count", 0) + BillingProducts.getPackCount(itemSku);
        prefs.edit().putInt("iap_pack_count", packCount).apply();

        if (itemSku.equalsIgnoreCase("coin_2")) {
            mIsRemoveAdsUnlocked = true;
            Prefs.putBoolean(getApplicationContext(), "removed_ad", true);
        }
        // a SKU that is no in-app pack is a subscription
        if (!BillingProducts.getSkuList().contains(itemSku)) {
            mHasSubscription = true;
        }
    }

    /**
     * Posting from the UI thread makes FirstWinEvent subscribers receive it on the main thread;
     * nothing is posted once the activity is gone.
     */
    public static void recordFirstWin() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new FirstWinEvent());
            }
        });
    }

    /**
     * Each of these checks compares the last stored notification category with one fixed value.
     */
    public static boolean isHintVideoNotify() {
        return mIsNtfId == 1002;
    }

    public static boolean isGamePlayNotify() {
        return mIsNtfId == 1004;
    }

    public static boolean isLoginRewardNotify() {
        return mIsNtfId == 1003;
    }

    public static boolean isUnlockNextChapterNotify() {
        return mIsNtfId == 1005;
    }

    public static int getLevelFromGamePlayNotify() {
        return mRecommendGameplayLevel;
    }

    public static boolean isDailyChallenge() {
        return mIsDailyChallengeNtf;
    }

    private void logNotificationClicksChallenge()  {
        AnalyticsHelper.getInstance(this).sendEvent("daily_challenge", "notification_fix",
                "click");
    }

    private void logNotificationClicksUnfinished()  {
        AnalyticsHelper.getInstance(this).sendEvent("unfinished_game", "notification",
                "click");
    }

    private void sendUserBehaviors() {
        Intent intent = new Intent(this, UserBehaviorService.class);
        startService(intent);
    }

    /**
     * Returns the literal string "null" instead of an empty or null id, so the caller always
     * receives a non-empty string.
     */
    public static String getAndroidUuid() {
        String uuid = DeviceInfo.getUuid(sPlayerActivity);
        if (TextUtils.isEmpty(uuid)) {
            uuid = "null";
        }

        return uuid;
    }

    public static void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sPlayerActivity.getResources().getString(R.string.share_app_text));
        sendIntent.setType("text/plain");
        sPlayerActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    public static void showToast(String msg) {
        Toast.makeText(sPlayerActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True on API level 18 (JELLY_BEAN_MR2) and above.
     */
    public static boolean isEnableRecord() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static String getImageSavePath() {
        return Utility.getImageFilePathDir(sPlayerActivity);
    }

    public static String getVideoSavePath() {
        return  Utility.getVideoFilePathDir(sPlayerActivity);
    }

    /**
     * The path is turned into a share URI by Utility before it goes into an ACTION_SEND chooser.
     */
    public static void shareImg(String path) {
        Uri imageUri = Utility.getImgSharePath(sPlayerActivity, path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        sPlayerActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }


    public static void shareVideo(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        if (uri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("video/*");
            sPlayerActivity.startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    /**
     * The subject is the localized feedback subject filled with the feedback id, followed by
     * "(BRAND MODEL_RELEASE_versionName)", for example "(brand model_9_2.0)".
     */
    public static void sendFeedback(){
        Utility.sendEmailToOffical(sPlayerActivity, sPlayerActivity.getString(R.string.feedback_email_subject, DeviceInfo.getFeedbackId
                        (sPlayerActivity)) + "("+Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE +"_" +
                Utility.getAppVersionName(sPlayerActivity)+")");
    }

    public static void rateUs() {
        RateHelper.rate(sPlayerActivity, true);
    }

    /**
     * Appends a fixed " 1.1.2" to the localized "version" label instead of reading the package
     * version.
     */
    public static String getVersionName() {
        String version = sPlayerActivity.getString(R.string.version);
        version += " 1.1.2";
        return version;
    }

    /**
     * 购买
     */
    public static String getSkuPrice(String sku) {
        // Returns null before prices have loaded or for a SKU the in-app query did not return.
        return sPlayerActivity.mSkuPrices == null ? null: sPlayerActivity.mSkuPrices.get(sku);
    }

    /**
     * Runs the purchase on the UI thread; startSubscription below calls purchase directly on
     * whatever thread invokes it.
     */
    public static void buyInk(final String sku) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(sku, BillingClient.SkuType.INAPP);
            }
        });

    }

    public static void startSubscription(String sku) {
        sPlayerActivity.purchase(sku, BillingClient.SkuType.SUBS);
    }

    public static boolean isWeeklyCardAvailable() {
        return sPlayerActivity.mHasSubscription;
    }

    public static boolean getRemoveAdsUnlocked() {
        return sPlayerActivity.mIsRemoveAdsUnlocked;
    }

    public static void logEvent(String eventName) {
        EventLogUtil.logEvent(sPlayerActivity.mEventLogger, eventName);
    }

    public static String getViewConfig(int uiElement) {
        return AdConfig.getViewConfig(uiElement);
    }

    public static String getDataFilesDir() {
        return sPlayerActivity.getFilesDir().getAbsolutePath();
    }

    /**
     * Returns the app name with all spaces removed, or "drawlines" if the resource lookup throws.
     */
    public static String getAppName() {
        String app = "drawlines";
        try {
            app = sPlayerActivity.getString(R.string.app_name).replace(" ", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return app;
    }

    /**
     * 清除缓存文件
     */
    public static void clearVideoCacheFile(){
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utility.clearCacheFile(sPlayerActivity);
            }
        });

    }

    public static void recordCurLevelFailureTimes(int level) {
        Log.e("zf_bug", "recordCurLevelFailureTimes " + level);

        // only the level right after the highest passed one is counted
        if (level == Utility.getMaxPassedLevel(sPlayerActivity) + 1) {
            int failureTimes = Utility.getCurLevelFailureTimes(sPlayerActivity) + 1;
            Prefs.putInt(sPlayerActivity, "level_failure_times", failureTimes);
        }
    }

    public static void recordMaxPassedLevel(int level) {
        Log.e("zf_bug", "recordMaxPassedLevel " + level);

        Prefs.putInt(sPlayerActivity, "max_passed_level", level);
    }

    public static void recordLastPassedFiveLevelIds(String levelIds) {
        Prefs.putString(sPlayerActivity, "last_five_past_level_ids", levelIds);
    }

    public static void recordMaxLevelCount(int count) {
        Log.e("zf_bug", "recordMaxLevelCount " + count);
        Prefs.putInt(sPlayerActivity, "max_level", count);
    }

    public static void recordNone3StarPassedLevel(int level) {
        Log.e("zf_bug", "recordNone3StarPassedLevel " + level);
        Prefs.putInt(sPlayerActivity, "none_3star_passed_level", level);
    }

    public static void recordPassedLevelInfos(String starResult) {
        Prefs.putString(sPlayerActivity, "last_passed_level_info", starResult);
    }

    /**
     * Sets the stored failure count for the current level back to zero.
     */
    public static void resetCurLevelRetryTimes() {
        Log.e("zf_bug", "resetCurLevelRetryTimes");
        Prefs.putInt(sPlayerActivity, "level_failure_times", 0);
    }

    public static void verifyGiftCode(String code) {
        sPlayerActivity.verifyCode(code);

    }

    /**
     * 广告
     */
    public static void showBanner(String adUnitId) {
        // createBanner does nothing if a banner already exists, so a later call with a different
        // ad unit id only shows the existing view again.
        sPlayerActivity.createBanner(adUnitId);
        sPlayerActivity.hideBanner(false);
    }

    public static void hideBanner() {
        sPlayerActivity.hideBanner(true);
    }

    /**
     * 社区
     */

    public static void showSheet(final String isShare, final String levelId, final String levelName, final String isSuccess,
                                 final String imgPath, final String videoPath, final String ink) {
        // Every numeric argument is parsed with Integer.valueOf; a non-numeric value throws inside
        // the runnable, runSafelyOnUiThread catches it, and fields assigned before the bad parse
        // keep their new values while the sheet stays closed. isShare "1" turns on sharing, and
        // levelName has to be numeric because it is stored as mDisplayLevel.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {

                sPlayerActivity.mIsShowShare = Integer.valueOf(isShare) == 1;
                sPlayerActivity.mIsSuccessLevel = Integer.valueOf(isSuccess);
                sPlayerActivity.mImgPath = imgPath; //this level image path
                sPlayerActivity.mVideoPath = videoPath; //this level video path
                sPlayerActivity.mInkNum = Integer.valueOf(ink);
                sPlayerActivity.mCurrentLevelId = levelId;   //this level level id
                sPlayerActivity.mDisplayLevel = Integer.valueOf(levelName);  //this level level name
                sPlayerActivity.levelNum.setText(sPlayerActivity.getResources().getString(R.string.level_num, levelName));
                sPlayerActivity.openSheet();
            }
        });
    }

    public static void deleteVideo (String id){
        VideoFileUtil.deleteVideo(id, sPlayerActivity);
    }

    /**
     * With refresh "0", returns the held config, starting one fetch only when none is held and
     * none is in flight, and falls back to parsing the cached server result. For any other refresh
     * value, including null, it starts a fetch unless one is running and returns the current
     * value, which may be stale or null; the fresh value only appears on a later call.
     */
    public static String getConfigString(String upg, String levelNum, String dailyChallengeCompleteLevelChapter, String
            adminDevice, String noneNullFoul, String adConfigPath, String adBlackRes, String pmt, String pct, String lpl, String refresh) {

        if (sPlayerActivity == null) {
            return null;
        }

        if ("0".equalsIgnoreCase(refresh)) {
            if ((sPlayerActivity.mConfigString == null) && !sPlayerActivity.mLoadingConfig) {
                // mLoadingConfig is set on the calling thread before the runnable is posted, so
                // repeated calls made before the UI thread runs it do not queue duplicate
                // requests.
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.getGips(upg, levelNum, dailyChallengeCompleteLevelChapter,
                                adminDevice, noneNullFoul, adConfigPath, adBlackRes, pmt, pct, lpl);
                    }
                });
            }

            // The cache fallback fills mConfigString at once, so this call can return a value even
            // though the fetch it started has not finished.
            if (TextUtils.isEmpty(sPlayerActivity.mConfigString)) {
                ApiClient client = new ApiClient(sPlayerActivity);
                ServerResult.ServerResultData res = (ServerResult.ServerResultData) client.getCachedResult("");
                if (res != null) {
                    try {
                        JSONObject object = new JSONObject(res.getData());
                        object = object.getJSONObject("config");
                        sPlayerActivity.mConfigString = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return sPlayerActivity.mConfigString;
        } else {
            if (!sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.getGips(upg, levelNum, dailyChallengeCompleteLevelChapter,
                                adminDevice, noneNullFoul, adConfigPath, adBlackRes, pmt, pct, lpl);
                    }
                });
            }

            return sPlayerActivity.mConfigString;
        }
    }

    /**
     * Verifies the gift code in the background and reports to the Unity object
     * "GameMaster(Clone)": the result JSON on success, or the error callback with an empty message
     * when the call returns null.
     */
    private void verifyCode(final String code) {
        new AsyncTaskBase<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                GiftCodeApi client = new GiftCodeApi(UnityPlayerActivity.this);
                return client.verify(code);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                if (result != null) {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)",
                            "OnGiftCodeVerificationCallback",
                            result.toString());
                } else {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnGiftCodeVerificationError", "");
                }
            }

        }.execute();
    }

    /**
     * Sends the ten game parameters as key-value pairs with short keys. mConfigString is replaced
     * only when the response has data and "result" is 1; empty data, another result code or a
     * parse error leave the previous value. mLoadingConfig is cleared in every case.
     */
    private void getGips(final String upg, final String levelNum, final String dailyChallengeCompleteLevelChapter,
                         final String adminDevice, final String noneNullFoul, final String adConfigPath, final String adBlackRes,
                         final String pmt, final String pct, final String lpl) {
        mLoadingConfig = true;
        new AsyncTaskBase<Void, Void, ServerResult.ServerResultData>() {

            @Override
            protected ServerResult.ServerResultData doInBackground(Void... params) {
                ApiClient client = new ApiClient(UnityPlayerActivity.this);
                return (ServerResult.ServerResultData) client.request("upg", upg, "lvl", levelNum, "dad",
                        dailyChallengeCompleteLevelChapter, "adf", adminDevice, "adi", noneNullFoul,
                        "acp", adConfigPath, "ack", adBlackRes, "pmt", pmt, "pct", pct, "lpl", lpl);
            }

            @Override
            protected void onPostExecute(ServerResult.ServerResultData result) {
                super.onPostExecute(result);
                mLoadingConfig = false;
                if (result != null) {
                    try {
                        if (!TextUtils.isEmpty(result.getData())) {
                            JSONObject object = new JSONObject(result.getData());
                            if ((object != null) && (object.getInt("result") == 1)) {
                                object = object.getJSONObject("config");

                                mConfigString = object.toString();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.execute();
    }

    /**
     * Only in-app SKUs from BillingProducts are priced here, and a non-OK response leaves
     * mSkuPrices unchanged.
     */
    private void querySkuDetails() {
        if (mBillingManager != null) {
            mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, BillingProducts.getSkuList(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                            if (responseCode == BillingClient.BillingResponse.OK) {
                                addSkuDetails(skuDetailsList);
                            }
                        }
                    });
        }
    }

    private void queryPurchases() {
        if (mBillingManager != null) {
            mBillingManager.queryPurchases();
        }
    }

    /**
     * A null or empty list leaves the map untouched; a SKU seen again overwrites its earlier
     * price.
     */
    private void addSkuDetails(List<SkuDetails> skuDetails) {
        if (skuDetails != null && skuDetails.size() > 0) {
            if (mSkuPrices == null) {
                mSkuPrices = new HashMap<>();
            }

            for (SkuDetails details : skuDetails) {
                mSkuPrices.put(details.getSku(), details.getPrice());
            }
        }
    }

    /**
     * When billing is not ready, the updater is told and no flow starts; otherwise the updater
     * hears of the start before the billing flow launches.
     */
    private void purchase(String productId, String skuType) {
        if (!mBillingManagerIsReady) {
            mBillingUpdater.onBillingNotReady();
        } else {
            mBillingUpdater.onPurchaseStarted();
            mBillingManager.initiatePurchaseFlow(productId, skuType);
        }
    }


    /**
     * Only the first call builds the view; later calls are ignored until destroyBanner sets
     * mMoPubView back to null. The banner sits inside mLayout, which fills the window on top of
     * the Unity view and aligns its child to the top center.
     */
    public void createBanner(final String adUnitId) {
        runSafelyOnUiThread(new Runnable() {
            public void run() {
                if (mMoPubView == null) {
                    mMoPubView = new MoPubView(UnityPlayerActivity.this);
                    mMoPubView.setAdUnitId(adUnitId);
                    mMoPubView.setBannerAdListener(UnityPlayerActivity.this);

                    mMoPubView.loadAd();

                    // prepLayout detaches a reused mLayout from its old parent, since
                    // addContentView below fails for a view that already has a parent.
                    prepLayout();

                    // This is actually the "top layer", the RelativeLayout is used for centering / alignment
                    mLayout.addView(mMoPubView);

                    // Add this view on top of the unity layout
                    sPlayerActivity.addContentView(mLayout, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

                    mLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Hiding also turns off auto-refresh so a hidden banner does not keep reloading; showing turns
     * it back on. Nothing happens while no banner exists.
     */
    public void hideBanner(final boolean hidden) {
        if (mMoPubView != null) {
            runSafelyOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMoPubView.setAutorefreshEnabled(!hidden);

                    if (hidden) {
                        mMoPubView.setVisibility(View.GONE);
                    } else {
                        mMoPubView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Reloads the existing banner with the new keywords; without a banner the call does nothing.
     */
    public void setBannerKeywords(final String keywords) {
        runSafelyOnUiThread(new Runnable() {
            public void run() {
                if (mMoPubView != null) {
                    mMoPubView.setKeywords(keywords);
                    mMoPubView.loadAd();
                }
            }
        });
    }

    // Destroy MoPubView instance, call this in onDestroy
    public void destroyBanner()
    {
        runSafelyOnUiThread(new Runnable() {
            public void run() {
                if ((mMoPubView != null) && (mLayout != null)) {
                    mLayout.removeAllViews();
                    mLayout.setVisibility(View.GONE);

                    mMoPubView.destroy();
                    mMoPubView = null;
                }
            }
        });
    }

    /**
     * Tells the Unity object "MoPubManager" the ad height, then sizes the view by multiplying the
     * reported ad size by the screen density: 320 by 50 at density 2.0 becomes 640 by 100 pixels.
     */
    public void onBannerLoaded(MoPubView banner)
    {
        UnityPlayer.UnitySendMessage("MoPubManager", "onAdLoaded", String.valueOf(banner.getAdHeight()));

        int height = mMoPubView.getAdHeight();
        int width = mMoPubView.getAdWidth();
        float density = getScreenDensity();

        // Set layout params for the incoming MoPub BannerView
        RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) mMoPubView.getLayoutParams();
        newParams.width = (int) (width * density);
        newParams.height = (int) (height * density);

        // Link the new layout params to the MoPub view
        mMoPubView.setLayoutParams(newParams);
    }
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        String logString = String.format("mopub errorCode = %s", errorCode.toString());
        Log.i("MP", "onAdFailed: " + logString);
    }
    public void onBannerClicked(MoPubView banner)
    {
    }
    public void onBannerExpanded(MoPubView banner)
    {
    }
    public void onBannerCollapsed(MoPubView banner)
    {
    }

    /**
     * The cast assumes mLayout's parent is a FrameLayout, as the window content frame that
     * addContentView uses is.
     */
    private void prepLayout() {
        if (mLayout == null) {
            mLayout = new RelativeLayout(UnityPlayerActivity.this);
        }
        else {
            FrameLayout parent = (FrameLayout) mLayout.getParent();

            if (parent != null) {
                parent.removeView(mLayout);
            }
        }

        // Set layout to align to top and center
        mLayout.setGravity(Gravity.TOP | Gravity.CENTER);
    }

    /**
     * Returns 160.0f as the density when no activity is live, otherwise the density of the default
     * display.
     */
    private static float getScreenDensity()
    {
        DisplayMetrics outMetrics = new DisplayMetrics();
        Activity activity = UnityPlayerActivity.sPlayerActivity;

        float density = 160.0f;
        if (activity != null)
        {
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            density = outMetrics.density;
        }
        return density;
    }

    /**
     * 在UI线程中安全的执行runnable，如果activity被销毁异常
     */
    protected static void runSafelyOnUiThread(final Runnable runnable) {
        // The null check happens at call time, so the runnable can still run after onDestroy; any
        // exception it throws, including a NullPointerException on a cleared sPlayerActivity, is
        // printed rather than rethrown.
        if (sPlayerActivity != null) {
            sPlayerActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /************** community function start *****************/

    private CommunityPagerAdapter mCommunityPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    CommentFragment mCommunityCommentFragment;
    VideoFragment mCommunityVideoFragment;

    protected ViewGroup bottomSheet;
    private MyBottomSheetBehavior behavior;
    protected TextView levelNum;
    protected SwipeRefreshLayout refreshLayout;
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Builds a two-tab pager, videos then comments; an offscreen page limit equal to the tab count
     * keeps both fragments alive, so the fragment references set in getItem stay the ones
     * displayed. Selecting the video tab hides the soft keyboard.
     */
    private void initCommunity() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.videos));
        titles.add(getResources().getString(R.string.comments));
        mCommunityPagerAdapter = new CommunityPagerAdapter(this, getSupportFragmentManager(), titles);

        mViewPager.setOffscreenPageLimit(titles.size());
        mViewPager.setAdapter(mCommunityPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // 使tablelayout indicator显示宽度和title一样
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                Utility.setIndicator(mTabLayout, 10, 10);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    Utility.hideSoftKey(UnityPlayerActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists for a position, so the
     * bundle carries the level context from that moment; later level changes reach the fragments
     * through updateLevelInfo in openSheet and onShareSuccess.
     */
    public class CommunityPagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private Context context;

        public CommunityPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
            super(fm);
            this.context = context;
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the list passed in, so position has to be below its size.
            return titles != null && titles.size() > 0 ? titles.get(position) : "";
        }

        @Override
        public Fragment getItem(int position) {
            CommunityFragment fragment;
            Bundle bundle = new Bundle();
            bundle.putString("videoPath", mVideoPath);
            bundle.putString("imgPath", mImgPath);
            bundle.putString("level", mCurrentLevelId);
            bundle.putBoolean("isShare", mIsShowShare);
            bundle.putBoolean("isSuccess", mIsSuccessLevel == 1);
            if (position == 0) {
                mCommunityVideoFragment = new VideoFragment();
                mCommunityVideoFragment.setArguments(bundle);
                mCommunityVideoFragment.setVideoListener(new VideoFragment.VideoListener() {
                    @Override
                    public void onShareClick(String path) {
                        // With neither Facebook nor Google profile info stored, the login dialog
                        // opens in mode 1; otherwise the current level's video is uploaded right
                        // away.
                        boolean gotFbInfo = Prefs.getBoolean(UnityPlayerActivity.this, "got_fb_info", false);
                        boolean gotGoogleInfo = Prefs.getBoolean(UnityPlayerActivity.this, "got_gp_info", false);
                        if (!gotFbInfo && !gotGoogleInfo) {
                            showChooseLoginDialog(1);
                        } else {
                            mUploadVideoTask = new VideoUploadTask(UnityPlayerActivity.this, mVideoPath, mCurrentLevelId,
                                    mIsSuccessLevel, mInkNum,
                                    mUploadOperationListener);
                            mUploadVideoTask.execute();
                        }
                    }
                });

                fragment = mCommunityVideoFragment;
            } else {
                mCommunityCommentFragment = new CommentFragment();
                mCommunityCommentFragment.setArguments(bundle);
                mCommunityCommentFragment.setCommentListener(new CommentFragment.CommentListener() {
                    @Override
                    public void onLoginRequired(String path) {
                        // Mode 2 gives the login dialog the comment wording instead of the share
                        // wording.
                        showChooseLoginDialog(2);
                    }
                });

                fragment = mCommunityCommentFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles != null && titles.size() > 0 ? titles.size() : 0;
        }

    }

    /**
     * The close button hides the sheet, and the keyboard provider is created with this activity as
     * observer here, but it is started only from onResume.
     */
    private void initSheet() {
        bottomSheet = findViewById(R.id.bottom_sheet);
        levelNum = findViewById(R.id.level_num);

        behavior = MyBottomSheetBehavior.from(bottomSheet);

        findViewById(R.id.btn_sheet_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSheet();
            }
        });

        initCommunity();

        keyboardHeightProvider = new KeyboardHeightProvider(this);
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    /**
     * Shows and expands the sheet when it is collapsed or not visible, always switches to the
     * video tab, and pushes the current level context to both fragments.
     */
    private void openSheet() {
        if (behavior != null && bottomSheet != null) {

            if (behavior.getState() == MyBottomSheetBehavior.STATE_COLLAPSED || bottomSheet.getVisibility() != View.VISIBLE) {
                bottomSheet.setVisibility(View.VISIBLE);
                behavior.setState(MyBottomSheetBehavior.STATE_EXPANDED);
                levelNum.setText(getResources().getString(R.string.level_num, String.valueOf(mDisplayLevel)));
            }

            if (mViewPager != null) {
                mViewPager.setCurrentItem(0);
            }

            if (mCommunityVideoFragment != null) {
                mCommunityCommentFragment.updateLevelInfo(mCurrentLevelId, mVideoPath, mImgPath, mIsShowShare, mIsSuccessLevel, mInkNum);
                mCommunityVideoFragment.updateLevelInfo(mCurrentLevelId, mVideoPath, mImgPath, mIsShowShare, mIsSuccessLevel, mInkNum);
            }
        }
    }

    /**
     * The sheet is made GONE only when it is expanded, but both fragments are notified and the
     * keyboard is hidden on every call.
     */
    public void hideSheet() {
        if (behavior != null && bottomSheet != null) {

            if (behavior.getState() == MyBottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setVisibility(View.GONE);
            }

            if (mCommunityCommentFragment != null) {
                mCommunityCommentFragment.onSheetHidden();
            }
            if (mCommunityVideoFragment != null) {
                mCommunityVideoFragment.onSheetHidden();
            }

            Utility.hideSoftKey(this);
        }
    }

    /**
     * Mode 1 shows the share notice and any other value the comment notice. Each call inflates a
     * new dialog and, through initFbLoginBtn, replaces callbackManager, so only the newest
     * dialog's Facebook button receives activity results.
     */
    private void showChooseLoginDialog(int from) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(sPlayerActivity);
        } else {
            builder = new AlertDialog.Builder(sPlayerActivity);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_login, null, false);
        TextView title = view.findViewById(com.yusufolokoba.natcorder.R.id.title);
        title.setText(from == 1 ? getString(R.string.login_notice) : getString(R.string.login_notice2));
        initFbLoginBtn(view);
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChooseDialog();
            }
        });

        initGoogleLoginBtn(view);

        // Both AlertDialog branches above build the same kind of builder; the dialog can be
        // dismissed with Back or by tapping outside.
        builder.setCancelable(true);
        builder.setView(view);
        mChooseLoginDialog = builder.create();
        mChooseLoginDialog.show();
    }

    private void hideChooseDialog() {
        if (mChooseLoginDialog != null) {
            mChooseLoginDialog.dismiss();
        }
    }

    /**
     * Shows a cancelable dialog whose only content is a padded, centered "connecting" title.
     */
    private void showConnectingDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(sPlayerActivity);
        } else {
            builder = new AlertDialog.Builder(sPlayerActivity);
        }

        TextView textView = new TextView(sPlayerActivity);
        textView.setGravity(Gravity.CENTER);
        int margin = sPlayerActivity.getResources().getDimensionPixelSize(R.dimen.margin_24);
        textView.setPadding(margin, margin, margin, margin);
        textView.setText(sPlayerActivity.getString(R.string.fb_connecting));
        builder.setCustomTitle(textView);

        builder.setCancelable(true);
        mConnectingDialog = builder.create();
        mConnectingDialog.show();
    }

    private void hideConnectingDialog() {
        if (mConnectingDialog != null && mConnectingDialog.isShowing()) {
            mConnectingDialog.dismiss();
        }
    }

    /**
     * Clears the share flag, resets mPageIndex to 1 and refreshes the video fragment with the new
     * flag.
     */
    private void onShareSuccess() {
        mIsShowShare = false;
        mPageIndex = 1;
        Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
        if (mCommunityVideoFragment != null) {
            mCommunityVideoFragment.updateLevelInfo(mCurrentLevelId, mVideoPath, mImgPath, mIsShowShare, mIsSuccessLevel, mInkNum);
        }
    }

    /**
     * The progress dialog is created once, cannot be cancelled by the user, and is shown only when
     * not already showing, so repeated upload starts do not stack dialogs.
     */
    private void showUploadingDialog() {
        if (mUploadProgressDialog == null) {
            mUploadProgressDialog = new ProgressDialog(this);
            mUploadProgressDialog.setMessage(getString(R.string.uploading));
            mUploadProgressDialog.setCancelable(false);
        }
        if (!mUploadProgressDialog.isShowing()) {
            mUploadProgressDialog.show();
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Rebroadcasts keyboard height changes on the EventBus for the community fragments.
        EventBus.getDefault().post(new KeyboardHeightEvent(height, orientation));
    }

    /**
     * Callback contract used by both the Facebook path and the Google path; both hand
     * gotFbInfoCallback to LoginShareHelper.
     */
    public interface FbInfoCallback {
        void onLoginFinished();

        void onInfoReady();

        void onLoginFailed();
    }

    /**
     * onInfoReady cancels any upload in flight and then continues the action that needed a login:
     * a fresh upload on the video tab, or the pending comment on the comment tab.
     */
    private FbInfoCallback gotFbInfoCallback = new FbInfoCallback() {
        @Override
        public void onLoginFinished() {
            hideConnectingDialog();
            hideChooseDialog();

            // The upload dialog is shown right after login only on the video tab, since the
            // comment tab does not upload.
            if (mViewPager.getCurrentItem() == 0) {
                showUploadingDialog();
            }
        }

        @Override
        public void onInfoReady() {
            if (mUploadVideoTask != null) {
                mUploadVideoTask.cancel(true);
                if (mUploadProgressDialog != null) {
                    mUploadProgressDialog.dismiss();
                }
                hideChooseDialog();
            }

            if (mViewPager.getCurrentItem() == 0) {
                mUploadVideoTask = new VideoUploadTask(UnityPlayerActivity.this, mVideoPath, mCurrentLevelId,
                        mIsSuccessLevel, mInkNum,
                        mUploadOperationListener);
                mUploadVideoTask.execute();
            } else {
                mCommunityCommentFragment.sendPendingComment();
            }
        }

        @Override
        public void onLoginFailed() {
            hideConnectingDialog();
            hideChooseDialog();
        }
    };

    /**
     * Requests only the public_profile permission; success hands the access token to
     * LoginShareHelper to fetch the profile, and every outcome closes the connecting and chooser
     * dialogs.
     */
    private void initFbLoginBtn(View view) {
        callbackManager = CallbackManager.Factory.create();

        loginButton = view.findViewById(R.id.login_button);
        loginButton.setReadPermissions("public_profile");

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult login) {
                if (loginButton != null) {
                    LoginShareHelper.fetchFacebookInfo(UnityPlayerActivity.this, login.getAccessToken(), loginButton, gotFbInfoCallback);
                } else {
                    LoginShareHelper.onFacebookLoginEnded(UnityPlayerActivity.this, loginButton, false);
                }

                hideConnectingDialog();
                hideChooseDialog();
            }

            @Override
            public void onCancel() {
                hideConnectingDialog();
                hideChooseDialog();

                LoginShareHelper.onFacebookLoginEnded(UnityPlayerActivity.this, loginButton, true);
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();

                hideConnectingDialog();
                hideChooseDialog();

                LoginShareHelper.onFacebookLoginEnded(UnityPlayerActivity.this, loginButton, false);
            }

        });
    }

    /**
     * Uses the default sign-in options plus the user's profile; a click starts the sign-in
     * activity with RC_SIGN_IN so onActivityResult can route the result.
     */
    private void initGoogleLoginBtn(View view) {
        // Configure sign-in to request the user's basic profile.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        mGoogleLoginBtn = view.findViewById(R.id.google_login_btn);

        mGoogleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            LoginShareHelper.handleGoogleSignIn(this, mGoogleSignInClient, data, gotFbInfoCallback);
        } else {
            // The Facebook SDK gets its login result only through
            // CallbackManager.onActivityResult, so every request code other than RC_SIGN_IN is
            // forwarded here.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
/**************** community function end **********************/

}
