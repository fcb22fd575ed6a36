/* Stand-in for Google Sign-In's options. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /**
     * Profile is off here; Google Sign-In's default includes the basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);
    final boolean profile;

    private GoogleSignInOptions(boolean profile) {
        this.profile = profile;
    }

    public static class Builder {
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            profile = options.profile;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(profile);
        }
    }
}
