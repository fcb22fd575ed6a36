/* Stand-in for the Facebook SDK's event logger: logs each event name under the tag "AppEventsLogger". */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        // Events are only written to the local log here, whereas the Facebook SDK sends them to
        // Facebook.
        Log.i("AppEventsLogger", eventName);
    }
}
