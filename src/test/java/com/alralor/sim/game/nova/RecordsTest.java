/*
 * Each test launches the activity, calls the static entry points as Unity would, and checks the
 * result through preferences, request bodies seen by the server, logs, files on disk or the next
 * started activity. Progress values go from record calls into preferences and on into the
 * user_behavior entry that UserBehaviorService uploads, so the keys read by the test must match
 * those the app writes. Notification launches are checked both on a fresh start and through
 * newIntent on a running activity.
 */
package com.alralor.sim.game.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.alralor.sim.game.nova.service.UserBehaviorService;
import com.alralor.sim.game.nova.util.Prefs;
import com.fw.basemodules.event.FirstWinEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import de.greenrobot.event.EventBus;

/** Notification launches, sharing, progress records, device facts and logging, as Unity calls them. */
public class RecordsTest extends GameTest {

    /**
     * EventBus finds onEvent by name and parameter type, so the class and method stay public and
     * keep that name.
     */
    public static class WinCounter {
        int wins;

        public void onEvent(FirstWinEvent event) {
            wins++;
        }
    }

    private Intent nextStarted() {
        // Each call takes the next started activity, so checks must follow the order the
        // activities were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void notificationLaunchIsKnownAndLogged() throws Exception {
        // The notification intent for code 1002 marks the launch as hint-video and logs a
        // notify_free_hint click.
        launch(UnityPlayerActivity.createIntentFromNtf(RuntimeEnvironment.getApplication(), 1002));
        assertTrue(UnityPlayerActivity.isHintVideoNotify());
        // Bodies are joined because the click may sit in any of several log uploads.
        assertTrue(String.join("", bodies("log/upload")).contains("\"category\":\"notify_free_hint\",\"action\":\"click\""));

        // A new intent replaces the flags: 1004 sets game play and clears hint-video.
        controller.newIntent(UnityPlayerActivity.createIntentFromNtf(activity, 1004));
        assertTrue(UnityPlayerActivity.isGamePlayNotify());
        assertFalse(UnityPlayerActivity.isHintVideoNotify());
        assertTrue(String.join("", bodies("log/upload")).contains("notify_3star_game_play"));

        // Code 1099 sets none of the four flags.
        controller.newIntent(UnityPlayerActivity.createIntentFromNtf(activity, 1099));
        assertFalse(UnityPlayerActivity.isGamePlayNotify() || UnityPlayerActivity.isLoginRewardNotify()
                || UnityPlayerActivity.isUnlockNextChapterNotify() || UnityPlayerActivity.isHintVideoNotify());
    }

    @Test
    public void progressIsRecordedAndUploadedByUserBehaviorService() throws Exception {
        launch(null);
        WinCounter counter = new WinCounter();
        EventBus.getDefault().register(counter);
        UnityPlayerActivity.recordFirstWin();
        // Unregistering before the assertion keeps the counter from receiving events in later
        // tests.
        EventBus.getDefault().unregister(counter);
        assertEquals(1, counter.wins);

        UnityPlayerActivity.recordMaxPassedLevel(7);
        UnityPlayerActivity.recordCurLevelFailureTimes(8);
        // Calls with 8, 8 and then 5 must leave the stored count at 2.
        UnityPlayerActivity.recordCurLevelFailureTimes(8);
        UnityPlayerActivity.recordCurLevelFailureTimes(5);
        assertEquals(2, Prefs.getInt(activity, "level_failure_times", 0));
        UnityPlayerActivity.resetCurLevelRetryTimes();
        // The default of -1 shows that reset writes 0 rather than removing the key.
        assertEquals(0, Prefs.getInt(activity, "level_failure_times", -1));
        UnityPlayerActivity.recordLastPassedFiveLevelIds("3,4,5,6,7");
        UnityPlayerActivity.recordMaxLevelCount(120);
        UnityPlayerActivity.recordNone3StarPassedLevel(6);
        UnityPlayerActivity.recordPassedLevelInfos("7:3");
        // Pause stores last_play_time, which the uploaded entry must carry.
        controller.pause();

        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(UserBehaviorService.class).create().startCommand(0, 1);
        JSONObject log = lastBody("log/upload");
        assertEquals("168", log.getString("appid"));
        // The entry sits at data.data[0] of the uploaded body.
        JSONObject entry = log.getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals("user_behavior", entry.getString("category"));
        assertEquals(7, entry.getInt("max_passed_level"));
        assertEquals("3,4,5,6,7", entry.getString("last_five_past_level_ids"));
        assertEquals(120, entry.getInt("max_level"));
        assertEquals(6, entry.getInt("none_3star_passed_level"));
        assertEquals("7:3", entry.getString("last_passed_level_info"));
        assertEquals(Prefs.getLong(activity, "last_play_time"), entry.getLong("last_play_time"));
    }

    @Test
    public void deviceAndAppFactsForUnity() throws Exception {
        answers.put("config/get", "{\"result\":1,\"config\":{\"view_config\":{\"3\":\"top\"}}}");
        launch(null);
        // With no ANDROID_ID set the method returns the text "null", not a null reference.
        assertEquals("null", UnityPlayerActivity.getAndroidUuid());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", UnityPlayerActivity.getAndroidUuid());
        assertEquals("Version 1.1.2", UnityPlayerActivity.getVersionName());
        assertEquals("NovaLines", UnityPlayerActivity.getAppName());
        assertEquals(activity.getFilesDir().getAbsolutePath(), UnityPlayerActivity.getDataFilesDir());
        assertTrue(UnityPlayerActivity.isEnableRecord());
        // The view config comes from config/get's view_config, looked up by number; a missing key
        // gives null.
        assertEquals("top", UnityPlayerActivity.getViewConfig(3));
        assertEquals(null, UnityPlayerActivity.getViewConfig(4));

        UnityPlayerActivity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        UnityPlayerActivity.logEvent("level_start");
        // Only the first entry under that tag is checked, so any earlier event logged there would
        // break this.
        assertEquals("level_start", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);

        File image = new File(UnityPlayerActivity.getImageSavePath(), "shot.png");
        File video = new File(UnityPlayerActivity.getVideoSavePath(), "v1.mp4");
        assertTrue(image.createNewFile() && video.createNewFile());
        // deleteVideo takes the id without the .mp4 extension.
        UnityPlayerActivity.deleteVideo("v1");
        assertFalse(video.exists());
        // Clearing the cache also removes files in the image folder.
        UnityPlayerActivity.clearVideoCacheFile();
        assertFalse(image.exists());
    }

    @Test
    public void sharingFeedbackAndRatingStartTheirActivities() throws Exception {
        launch(null);
        UnityPlayerActivity.shareApp();
        // The share goes through a chooser, so the real intent is in EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(com.alralor.sim.game.nova.fhp.R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(UnityPlayerActivity.getImageSavePath(), "shot.png");
        // shareImg needs only the path; the file is not created in this test.
        UnityPlayerActivity.shareImg(image.getPath());
        share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The image path is shared as a content URI under the images root, not as a file URI.
        assertEquals("content://com.alralor.sim.game.nova.fhp.fileprovider/images/shot.png",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        UnityPlayerActivity.shareVideo("/data/v1.mp4");
        share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());

        UnityPlayerActivity.sendFeedback();
        Intent mail = nextStarted();
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        // The subject ends with the version name in the form _1.1.2).
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("_1.1.2)"));

        UnityPlayerActivity.rateUs();
        // Rating opens the store page for the app's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.alralor.sim.game.nova.fhp", nextStarted().getDataString());
    }
}
