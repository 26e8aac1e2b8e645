package common;

import android.app.Activity;

import app.codec.Logger;

/**
 * Stand-in for the analytics service's screen tracking, which can't be had here: it only logs.
 */
public class ActivityTracker {

    public static void onPaused(Activity activity) {
        Logger.log("ActivityTracker", "paused", activity.getClass().getSimpleName());
    }
}
