/*
 * Logs a named event through a Facebook AppEventsLogger and does nothing when the logger is null.
 */
package com.alralor.sim.game.nova.util;

import com.facebook.appevents.AppEventsLogger;

public class EventLogUtil {

    public static void logEvent(AppEventsLogger logger, String eventName) {
        if (logger != null) {
            logger.logEvent(eventName);
        }
    }
}
