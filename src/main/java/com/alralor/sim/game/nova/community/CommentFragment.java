/*
 * Shows a level's comments in a list and lets the player post a new one. refresh clears the list
 * and asks the comment-list path for the level's comments. The send button posts to the
 * comment-add path only when Prefs holds a Facebook or Google login. Otherwise it keeps the text
 * and asks the listener for a login, and sendPendingComment posts the text later. Server calls run
 * in CommentTask, whose onPostExecute either fills the list or, after an accepted add, clears the
 * input and reloads. While resumed, the fragment listens on EventBus for the keyboard height and
 * lifts the input bar by it.
 */
package com.alralor.sim.game.nova.community;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alralor.sim.game.nova.event.KeyboardHeightEvent;
import com.alralor.sim.game.nova.fhp.R;
import com.alralor.sim.game.nova.util.GameConfig;
import com.alralor.sim.game.nova.util.Prefs;
import com.alralor.sim.game.nova.util.Utility;
import com.fw.basemodules.net.BaseRequest;
import com.fw.basemodules.util.AsyncTaskBase;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The level's comments from the server, and an input that sends a new one once a login is
 * recorded.
 */
public class CommentFragment extends CommunityFragment {

    public interface CommentListener {
        void onLoginRequired(String path);
    }

    private CommentListener mListener;
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;
    private View mInputBar;
    /**
     * Holds the text while a login is awaited, and is null when nothing is waiting. A later send
     * without a login overwrites it.
     */
    private String mPendingComment;

    public void setCommentListener(CommentListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.comment_list)).setAdapter(mAdapter);
        mInput = view.findViewById(R.id.comment_input);
        mInputBar = view.findViewById(R.id.comment_bar);
        view.findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString().trim();
                // Input that is only whitespace trims to empty and is ignored.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Either login flag is enough. Both read as false when they were never set.
                if (Prefs.getBoolean(getContext(), "got_fb_info", false) || Prefs.getBoolean(getContext(), "got_gp_info", false)) {
                    send(text);
                } else {
                    mPendingComment = text;
                    if (mListener != null) {
                        // The text is kept in mPendingComment even when no listener is set.
                        mListener.onLoginRequired(text);
                    }
                }
            }
        });
        // Runs before the view is returned. mLevelId is already set from the arguments in
        // CommunityFragment.onCreate, and mAdapter is already created above.
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only between onResume and onPause, so keyboard events reach
        // it only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(KeyboardHeightEvent event) {
        // A negative translation lifts the bar by the keyboard height: a height of 600 moves it up
        // 600 pixels, and 0 puts it back.
        mInputBar.setTranslationY(-event.height);
    }

    @Override
    protected void refresh() {
        // The list is cleared first because onPostExecute only appends to it.
        mAdapter.clear();
        // Parameters go as name/value pairs, here the name "level" followed by the level id.
        new CommentTask(GameConfig.commentListUrl).execute("level", mLevelId);
    }

    /** Sends the comment held while the login was asked for. */
    public void sendPendingComment() {
        if (mPendingComment != null) {
            send(mPendingComment);
            // Cleared after sending, so a second call sends nothing.
            mPendingComment = null;
        }
    }

    private void send(String text) {
        // uid is the id LoginShareHelper stored, and Prefs gives null when none was stored.
        new CommentTask(GameConfig.commentAddUrl).execute("level", mLevelId,
                "uid", Prefs.getString(getContext(), "user_id"), "text", text);
    }

    /** Back clears the input's focus and hides the keyboard while the input has focus. */
    public boolean handleBackPressed() {
        if (mInput != null && mInput.hasFocus()) {
            mInput.clearFocus();
            Utility.hideSoftKey(getActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onSheetHidden() {
        if (mInput != null) {
            mInput.clearFocus();
        }
    }

    private class CommentTask extends AsyncTaskBase<String, Void, Object> {

        private final String path;
        /**
         * Takes the application context when the task is created, so the request holds no
         * reference to the fragment's activity. getContext() must be non-null at that point.
         */
        private final Context context = getContext().getApplicationContext();

        CommentTask(String path) {
            this.path = path;
        }

        @Override
        protected Object doInBackground(String... params) {
            return new BaseRequest(context, path) {
            }.request(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Stops quietly on a failed request, on an answer that is not a JSON object, or when
            // the fragment's view is gone.
            if (!(result instanceof JSONObject) || getView() == null) {
                return;
            }
            JSONObject answer = (JSONObject) result;
            if (path.equals(GameConfig.commentAddUrl)) {
                // Only a result of 1 counts as accepted. Any other value leaves the typed text in
                // the input.
                if (answer.optInt("result") == 1) {
                    mInput.setText("");
                    refresh();
                }
                return;
            }
            JSONArray comments = answer.optJSONArray("comments");
            // With no "comments" array the list stays empty. Each entry is shown as its string
            // form.
            for (int i = 0; comments != null && i < comments.length(); i++) {
                mAdapter.add(comments.optString(i));
            }
        }
    }
}
