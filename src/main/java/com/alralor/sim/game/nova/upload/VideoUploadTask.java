/*
 * Uploads a recorded level video. onPreExecute tells the listener the upload has started,
 * doInBackground reads the whole file, Base64-encodes it and posts it with the level details, and
 * onPostExecute reports success only for code 1.
 */
package com.alralor.sim.game.nova.upload;

import android.content.Context;
import android.util.Base64;

import com.alralor.sim.game.nova.util.GameConfig;
import com.alralor.sim.game.nova.util.Prefs;
import com.fw.basemodules.net.BaseRequest;
import com.fw.basemodules.util.AsyncTaskBase;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Uploads a level's video with the level id, success, ink and the user's id. The code handed to
 * the listener is the server's "result", or -1 when no answer came.
 */
public class VideoUploadTask extends AsyncTaskBase<Void, Void, Integer> {

    public interface UploadListener {
        void onStart(int position, List<String> pathList);

        void onSuccess(int code);

        void onFailure(int code);
    }

    private final Context context;
    private final String videoPath;
    private final String levelId;
    private final int isSuccess;
    private final int ink;
    private final UploadListener listener;

    public VideoUploadTask(Context context, String videoPath, String levelId, int isSuccess, int ink, UploadListener listener) {
        // Keeps the application context, so the running task holds no activity.
        this.context = context.getApplicationContext();
        this.videoPath = videoPath;
        this.levelId = levelId;
        this.isSuccess = isSuccess;
        this.ink = ink;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // The list always holds this one path, at position 0.
        listener.onStart(0, Collections.singletonList(videoPath));
    }

    @Override
    protected Integer doInBackground(Void... params) {
        String video;
        try {
            // The whole file sits in memory both as raw bytes and as Base64 text. NO_WRAP keeps
            // the text on a single line.
            video = Base64.encodeToString(Files.readAllBytes(new File(videoPath).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            // An unreadable file sends nothing and ends as -1, which is reported as a failure.
            return -1;
        }
        Object answer = new BaseRequest(context, GameConfig.videoUploadUrl) {
        }.request("level", levelId, "success", String.valueOf(isSuccess), "ink", String.valueOf(ink),
                "uid", Prefs.getString(context, "user_id"), "video", video);
        // A JSON answer without "result" also gives -1.
        return answer instanceof JSONObject ? ((JSONObject) answer).optInt("result", -1) : -1;
    }

    @Override
    protected void onPostExecute(Integer code) {
        // Every code other than 1, including 0 and -1, goes to onFailure.
        if (code == 1) {
            listener.onSuccess(code);
        } else {
            listener.onFailure(code);
        }
    }
}
