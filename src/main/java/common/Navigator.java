/*
 * Adds startAndFinish: the inherited start opens the screen, then the caller finishes.
 */
package common;

import android.app.Activity;

import app.codec.Launcher;

public class Navigator extends Launcher {

    public static void startAndFinish(Activity activity, Class<?> screen) {
        start(activity, screen);
        activity.finish();
    }
}
