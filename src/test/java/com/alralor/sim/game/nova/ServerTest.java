/*
 * Checks the calls that depend on server answers: how Unity's config string is fetched, cached and
 * refreshed, how the welcome-back reward is drawn from the login_reward config, how level data is
 * kept with an update flag, and how gift-code answers reach Unity. CONFIG is a template whose %d
 * sets login_reward.enable, so one string serves both the enabled and the disabled case.
 */
package com.alralor.sim.game.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alralor.sim.game.nova.adbridge.LevelBridge;
import com.alralor.sim.game.nova.util.Prefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Welcome-back reward, config for Unity, level config and gift code against the server. */
public class ServerTest extends GameTest {

    /**
     * Reward enabled or not by %d, interval 600, stars drawn between 25 and 30.
     */
    private static final String CONFIG = "{\"result\":1,\"expired\":0,\"config\":{\"login_reward\":"
            + "{\"enable\":%d,\"interval\":600,\"min_reward\":25,\"max_reward\":30}}}";

    private static String config(String upgradeFlag) {
        // Every argument but upgradeFlag is fixed; "12" is what the request carries as lvl.
        return UnityPlayerActivity.getConfigString("0", "12", "", "", "", "", "", "", "", "", upgradeFlag);
    }

    @Test
    public void configForUnityComesFromTheServerThenFromItsCache() throws Exception {
        answers.put("config/get", String.format(CONFIG, 1));
        launch(null);
        // Launch itself requests the config with upg "0".
        assertEquals("0", lastBody("config/get").getString("upg"));
        String fresh = new JSONObject(String.format(CONFIG, 1)).getJSONObject("config").toString();
        // Unity gets only the inner config object, not the whole answer.
        assertEquals(fresh, config("0"));

        // a new start with the server down gives the kept answer
        answers.clear();
        launch(null);
        assertEquals(fresh, config("0"));

        // any other flag asks again; an answer whose result is not 1 changes nothing
        answers.put("config/get", "{\"result\":0,\"config\":{}}");
        // The call returns the kept value at once and fetches in the background, so flush must run
        // before the request can be checked.
        assertEquals(fresh, config("1"));
        flush();
        assertEquals("12", lastBody("config/get").getString("lvl"));
        assertEquals(fresh, config("1"));
    }

    @Test
    public void failedConfigRequestDoesNotBlockTheNext() throws Exception {
        launch(null);
        answers.put("config/get", String.format(CONFIG, 0));
        // Launch got a 404, so nothing is cached and the first call returns null while it fetches;
        // the failed request did not block this one.
        assertNull(config("1"));
        flush();
        assertTrue(config("1").contains("\"enable\":0"));
    }

    @Test
    public void welcomeBackRewardFollowsConfigAndLastReward() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With first_login false, this launch takes the welcome-back path.
        Prefs.putBoolean(app, "first_login", false);
        answers.put("config/get", String.format(CONFIG, 1));
        launch(null);
        // The launch also loads reward ad 1.
        assertTrue(sent().contains("AdBridge.OnAdLoaded:1"));

        int stars = UnityPlayerActivity.getLoginRewardStars();
        // Stars fall between min_reward 25 and max_reward 30.
        assertTrue(stars >= 25 && stars <= 30);
        UnityPlayerActivity.recordWelcomeBack();
        // Once recorded, no stars are offered again right away.
        assertEquals(0, UnityPlayerActivity.getLoginRewardStars());

        // The last reward time is reset to 0 so that only enable 0 can explain the 0 stars.
        Prefs.putLong(app, "last_login_reward", 0);
        answers.put("config/get", String.format(CONFIG, 0));
        config("1");
        flush();
        assertEquals(0, UnityPlayerActivity.getLoginRewardStars());

        answers.put("config/get", String.format(CONFIG, 1));
        config("1");
        flush();
        // With the reward enabled again but no network, stars stay at 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, UnityPlayerActivity.getLoginRewardStars());
    }

    @Test
    public void levelConfigIsKeptAndFlagsUpdates() throws Exception {
        launch(null);
        // Before any request the level data is an empty string.
        assertEquals("", LevelBridge.getLevelData());
        answers.put("level/config", "{\"levels\":[1,2]}");
        LevelBridge.reqLevelCf();
        flush();
        assertTrue(LevelBridge.isNeedUpdate());
        // Reading the data clears the update flag.
        assertEquals("{\"levels\":[1,2]}", LevelBridge.getLevelData());
        assertFalse(LevelBridge.isNeedUpdate());

        LevelBridge.reqLevelCf();
        flush();
        // The same answer again does not set the flag; only changed data does.
        assertFalse(LevelBridge.isNeedUpdate());
        answers.put("level/config", "{\"levels\":[1,2,3]}");
        LevelBridge.reqLevelCf();
        flush();
        assertTrue(LevelBridge.isNeedUpdate());
    }

    @Test
    public void giftCodeAnswerOrErrorGoesToUnity() throws Exception {
        launch(null);
        // No answer is set, so the 404 reaches Unity as a verification error.
        UnityPlayerActivity.verifyGiftCode("BAD");
        flush();
        assertTrue(sent().contains("GameMaster(Clone).OnGiftCodeVerificationError:"));

        answers.put("giftcode/verify", "{\"result\":1,\"ink\":50}");
        UnityPlayerActivity.verifyGiftCode("NOVA50");
        flush();
        assertEquals("NOVA50", lastBody("giftcode/verify").getString("code"));
        // The server's answer reaches Unity unchanged after the method name.
        assertTrue(sent().contains("GameMaster(Clone).OnGiftCodeVerificationCallback:{\"result\":1,\"ink\":50}"));
    }
}
