/* Stand-in for Google Sign-In: the account is the extra "account_id" of the result intent. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The signed-in account, or null when the result holds none. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("account_id");
        return id == null ? null : new GoogleSignInAccount(id);
    }
}
