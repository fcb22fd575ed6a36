/* Stand-in for the Facebook SDK's login button: a click starts the Facebook login for a result. */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    private String[] permissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click here only starts an activity for LOGIN_ACTION with the permissions as an extra,
        // whereas the Facebook SDK's button runs its own login flow through LoginManager.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                while (!(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                ((Activity) c).startActivityForResult(new Intent(LOGIN_ACTION).putExtra("permissions", permissions),
                        CallbackManager.LOGIN_REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }
}
