/*
 * Stand-in for the Facebook SDK's callback manager: hands a login result (extras "access_token" and
 * "user_id") to the registered FacebookCallback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        // The token comes only from intent extras here, and any result other than cancel or
        // OK-with-token counts as an error; the Facebook SDK builds its login result itself.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("user_id"))));
        } else {
            callback.onError(new FacebookException("login failed"));
        }
        return true;
    }
}
