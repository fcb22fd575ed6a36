/*
 * Stores the outcome of a Facebook or Google sign-in in Prefs and reports it to the callback.
 * CommentFragment reads these flags, and the user id for its requests.
 */
package com.alralor.sim.game.nova.util;

import android.app.Activity;
import android.content.Intent;

import com.alralor.sim.game.nova.UnityPlayerActivity;
import com.facebook.AccessToken;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

/**
 * Records a Facebook or Google login in Prefs ("got_fb_info" or "got_gp_info", and "user_id").
 */
public class LoginShareHelper {

    /**
     * Stores the token's user id, and loginButton is not used. The callback always gets
     * onLoginFinished first and then onInfoReady.
     */
    public static void fetchFacebookInfo(Activity activity, AccessToken token, LoginButton loginButton,
                                         UnityPlayerActivity.FbInfoCallback callback) {
        Prefs.putBoolean(activity, "got_fb_info", true);
        Prefs.putString(activity, "user_id", token.getUserId());
        callback.onLoginFinished();
        callback.onInfoReady();
    }

    public static void handleGoogleSignIn(Activity activity, GoogleSignInClient client, Intent data,
                                          UnityPlayerActivity.FbInfoCallback callback) {
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
        // With no account the callback gets onLoginFailed, and no flag or id is changed.
        if (account == null) {
            callback.onLoginFailed();
            return;
        }
        Prefs.putBoolean(activity, "got_gp_info", true);
        // Both logins share the "user_id" key, so this overwrites an id a Facebook login stored.
        Prefs.putString(activity, "user_id", account.getId());
        callback.onLoginFinished();
        callback.onInfoReady();
    }

    /** Undoes a Facebook login that did not finish. */
    public static void onFacebookLoginEnded(Activity activity, LoginButton loginButton, boolean cancelled) {
        // Only the Facebook flag is cleared. "user_id" stays, and cancelled is not read.
        Prefs.putBoolean(activity, "got_fb_info", false);
    }
}
