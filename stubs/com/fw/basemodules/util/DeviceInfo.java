/* Stand-in for the base module's device facts: the install's ANDROID_ID and a short feedback id from it. */
package com.fw.basemodules.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    public static String getUuid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getFeedbackId(Context context) {
        String uuid = getUuid(context);
        return uuid == null ? "" : Integer.toHexString(uuid.hashCode());
    }
}
