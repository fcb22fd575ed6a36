/* Stand-in for the Unity engine's player view: a plain FrameLayout; UnitySendMessage logs each message. */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    /** Log tag of every message sent to the game, as "object.method:text". */
    public static final String TAG = "UnitySendMessage";

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Here the message is only logged, while in Unity this calls the named method on the named
     * game object, passing the text.
     */
    public static void UnitySendMessage(String object, String method, String text) {
        Log.i(TAG, object + "." + method + ":" + text);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(InputEvent event) {
        return event instanceof KeyEvent ? dispatchKeyEvent((KeyEvent) event) : dispatchTouchEvent((MotionEvent) event);
    }
}
