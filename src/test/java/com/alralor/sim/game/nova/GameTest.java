/*
 * Each test gets a local HTTP server and a map from request path to response body, and the
 * server's address goes into the server.base.url system property before any launch. Helpers launch
 * the activity, wait for background tasks, read what was sent to Unity from the log, and take
 * request bodies from the server's queue in arrival order.
 */
package com.alralor.sim.game.nova;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Plays Unity's part and the game's server: the server answers each path with the text that the
 * test puts in answers, else 404.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> answers = new HashMap<>();
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The leading slash is cut, so keys look like "config/get"; a query string would
                // stay in the path and miss the key.
                String body = answers.get(request.getPath().substring(1));
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // Set in @Before, ahead of any launch in a test body, so the activity's requests reach
        // this port.
        System.setProperty("server.base.url", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected UnityPlayerActivity launch(Intent intent) throws Exception {
        // setup runs the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        activity = controller.get();
        // Start-up requests and their posted results finish before the test checks anything.
        flush();
        return activity;
    }

    /** Waits for the tasks started so far, then runs what they posted to the main thread. */
    protected static void flush() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        // The empty task queues behind everything already on AsyncTask's serial executor, so when
        // get returns all earlier tasks have run; after 20 s it throws TimeoutException instead.
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game was told, as "object.method:text". */
    protected static List<String> sent() {
        List<String> messages = new ArrayList<>();
        // The log keeps everything from the test so far, so a message sent earlier still matches
        // later.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The bodies of the requests to path so far, waiting for one if none came yet. */
    protected List<String> bodies(String path) throws Exception {
        List<String> bodies = new ArrayList<>();
        // While nothing matching has arrived each wait is up to 20 s; after a match, 300 ms of
        // quiet ends the loop. takeRequest removes requests, so non-matching ones read here are
        // lost to later calls.
        for (RecordedRequest request; (request = server.takeRequest(bodies.isEmpty() ? 20000 : 300, TimeUnit.MILLISECONDS)) != null; ) {
            if (request.getPath().equals("/" + path)) {
                bodies.add(request.getBody().readUtf8());
            }
        }
        if (bodies.isEmpty()) {
            throw new AssertionError("no request to " + path);
        }
        return bodies;
    }

    /**
     * Parses only the newest body; a body that is not a JSON object throws.
     */
    protected JSONObject lastBody(String path) throws Exception {
        List<String> bodies = bodies(path);
        return new JSONObject(bodies.get(bodies.size() - 1));
    }
}
