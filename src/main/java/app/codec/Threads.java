package app.codec;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the UI thread or on the app's background thread. Background tasks run one at a
 * time, in the order they were given.
 */
public class Threads {

    private static final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "background");
        thread.setDaemon(true);
        return thread;
    });

    /** Posts to the main looper, also when called on the UI thread. */
    public static void runOnUi(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        background.execute(runnable);
    }
}
