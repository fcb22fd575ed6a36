/*
 * Checks start-up and the lifecycle path: the Unity view is first in its frame with the sheet
 * hidden, pause stores the last play time, pause and resume send the record messages, and destroy
 * clears the static activity reference, sends the stop message and starts UserBehaviorService.
 */
package com.alralor.sim.game.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.alralor.sim.game.nova.fhp.R;
import com.alralor.sim.game.nova.service.UserBehaviorService;
import com.alralor.sim.game.nova.util.Prefs;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class LaunchTest extends GameTest {

    @Test
    public void launchShowsUnityAndLifecycleForwardsToIt() throws Exception {
        launch(null);
        FrameLayout unityLayout = activity.findViewById(R.id.unity_player_layout);
        assertTrue(unityLayout.getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());

        controller.pause();
        // Any positive time passes; the exact value is not checked.
        assertTrue(Prefs.getLong(activity, "last_play_time") > 0);
        controller.resume();
        assertTrue(sent().contains("AdBridge.PauseRecord:"));
        assertTrue(sent().contains("AdBridge.ResumeRecord:"));

        controller.pause().stop().destroy();
        assertNull(UnityPlayerActivity.sPlayerActivity);
        assertTrue(sent().contains("AdBridge.StopRecord:"));
        // The next started service is expected to be UserBehaviorService once the activity is
        // destroyed.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(UserBehaviorService.class.getName(), service.getComponent().getClassName());
    }
}
