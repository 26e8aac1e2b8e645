package io.weltaria.app.android;

/** Reloads the server list with the pings measured so far (scheduled while a speed test runs). */
public class PingRefresher implements Runnable {

    private final SelectServerActivity activity;

    public PingRefresher(SelectServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadServersAndPing(true);
    }
}
