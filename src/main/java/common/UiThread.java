/*
 * Adds run, which passes the runnable straight to Threads.runOnUi.
 */
package common;

import app.codec.Threads;

public class UiThread extends Threads {

    public static void run(Runnable runnable) {
        runOnUi(runnable);
    }
}
