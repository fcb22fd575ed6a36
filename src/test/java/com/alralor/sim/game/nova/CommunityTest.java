/*
 * Exercises the community bottom sheet that Unity opens with showSheet: its level header, the
 * share and comments pages, login through a dialog, uploads of videos and comments, and the back
 * key. openSheet writes a small video file where Unity saves videos and opens the sheet on level
 * 12; settle alternates main-looper time with flush so background work and the UI updates it posts
 * both finish. Login is completed by answering the activity that the dialog's button starts, and
 * results are read from request bodies, toasts and view state.
 */
package com.alralor.sim.game.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alralor.sim.game.nova.event.KeyboardHeightEvent;
import com.alralor.sim.game.nova.fhp.R;
import com.alralor.sim.game.nova.util.Prefs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import de.greenrobot.event.EventBus;

/** The community sheet, login, video share and comments. */
public class CommunityTest extends GameTest {

    /**
     * The video file openSheet writes, named after the level id.
     */
    private File video;

    private void openSheet(String isShare) throws Exception {
        launch(null);
        // The file must exist and hold bytes, since the upload's video field is built from its
        // content.
        video = new File(UnityPlayerActivity.getVideoSavePath(), "12.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("frames".getBytes());
        }
        // "1" keeps the share button visible (the "0" call later hides it); "L12" comes back as
        // the upload's level, "12" as the "Level 12" title, and "20" as the ink.
        UnityPlayerActivity.showSheet(isShare, "L12", "12", "1", "", video.getPath(), "20");
        settle();
    }

    private static void settle() throws Exception {
        // Three rounds let a background result post UI work that starts another task and still
        // finish; a single round could leave the last step pending.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            flush();
        }
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    /** Clicks the login dialog's button, then delivers the login's result. */
    private void login(int buttonId, Intent result) throws Exception {
        // The button starts the login screen for a result; that started intent is answered with
        // RESULT_OK and result, as the login screen would.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        settle();
    }

    @Test
    public void sheetOpensOnTheLevelAndCloses() throws Exception {
        openSheet("1");
        assertEquals(View.VISIBLE, find(R.id.bottom_sheet).getVisibility());
        assertEquals("Level 12", ((TextView) find(R.id.level_num)).getText().toString());
        // The sheet opens on page 0, the share page.
        assertEquals(0, ((ViewPager) find(R.id.view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, find(R.id.share_btn).getVisibility());

        find(R.id.btn_sheet_close).performClick();
        assertEquals(View.GONE, find(R.id.bottom_sheet).getVisibility());
        // Reopening with "0" after closing hides the share button.
        UnityPlayerActivity.showSheet("0", "L13", "13", "1", "", "", "10");
        settle();
        assertEquals(View.GONE, find(R.id.share_btn).getVisibility());
        // With no input focused, back closes the sheet.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, find(R.id.bottom_sheet).getVisibility());
    }

    @Test
    public void videoShareLogsInWithGoogleAndUploads() throws Exception {
        // The upload answer must be in place before the share runs.
        answers.put("video/upload", "{\"result\":1}");
        openSheet("1");
        find(R.id.share_btn).performClick();
        // The Google account id given here becomes the upload's uid.
        login(R.id.google_login_btn, new Intent().putExtra("account_id", "g-7"));

        assertTrue(Prefs.getBoolean(activity, "got_gp_info", false));
        JSONObject upload = lastBody("video/upload");
        assertEquals("L12", upload.getString("level"));
        assertEquals("g-7", upload.getString("uid"));
        assertEquals("20", upload.getString("ink"));
        // The expected text is the encoded form of the bytes written in openSheet, so changing
        // those bytes changes this value.
        assertEquals("ZnJhbWVz", upload.getString("video"));
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        // After a successful upload the share button is hidden; after a failure it stays visible.
        assertEquals(View.GONE, find(R.id.share_btn).getVisibility());
    }

    @Test
    public void failedUploadAfterFacebookLoginIsShown() throws Exception {
        // No video/upload answer is set, so the server returns 404 and the upload fails.
        openSheet("1");
        find(R.id.share_btn).performClick();
        // The result carries an access token and a user id; the user id becomes the upload's uid.
        login(R.id.login_button, new Intent().putExtra("access_token", "t").putExtra("user_id", "fb-3"));

        assertEquals("fb-3", lastBody("video/upload").getString("uid"));
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, find(R.id.share_btn).getVisibility());
    }

    @Test
    public void commentsAreListedAndAHeldCommentIsSentAfterLogin() throws Exception {
        answers.put("comment/list", "{\"comments\":[\"first!\",\"so close\"]}");
        answers.put("comment/add", "{\"result\":1}");
        openSheet("0");
        ((ViewPager) find(R.id.view_pager)).setCurrentItem(1);
        settle();
        ListView list = (ListView) find(R.id.comment_list);
        // The two comments in the answer give two rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("L12", lastBody("comment/list").getString("level"));

        ((EditText) find(R.id.comment_input)).setText("nice line");
        // Sending while logged out shows the login dialog with login_notice2 and keeps the text;
        // after login it is sent with the new uid.
        find(R.id.send_btn).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals(activity.getString(R.string.login_notice2), title.getText().toString());
        login(R.id.google_login_btn, new Intent().putExtra("account_id", "g-8"));
        JSONObject comment = lastBody("comment/add");
        assertEquals("nice line", comment.getString("text"));
        assertEquals("g-8", comment.getString("uid"));

        // A keyboard height of 300 moves the comment bar up by exactly 300.
        EventBus.getDefault().post(new KeyboardHeightEvent(300, 1));
        assertEquals(-300f, find(R.id.comment_bar).getTranslationY(), 0f);
    }

    @Test
    public void backLeavesAFocusedInputFirstAndAnEmptyLoginResultFails() throws Exception {
        openSheet("1");
        ((ViewPager) find(R.id.view_pager)).setCurrentItem(1);
        settle();
        find(R.id.comment_input).requestFocus();
        // Back returns true because it only clears the input's focus; the sheet stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(find(R.id.comment_input).hasFocus());
        assertEquals(View.VISIBLE, find(R.id.bottom_sheet).getVisibility());

        ((ViewPager) find(R.id.view_pager)).setCurrentItem(0);
        find(R.id.share_btn).performClick();
        // An empty result has no account id, so nothing is stored and the dialog is dismissed.
        login(R.id.google_login_btn, new Intent());
        assertFalse(Prefs.getBoolean(activity, "got_gp_info", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
