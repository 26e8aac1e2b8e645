package common;

import app.codec.Logger;

/**
 * Stand-in for the analytics service, which can't be had here: it only logs the event.
 */
public class Analytics {

    public static void logEvent(String name) {
        Logger.log("Analytics", name);
    }
}
