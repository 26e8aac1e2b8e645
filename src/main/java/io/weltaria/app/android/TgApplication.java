package io.weltaria.app.android;

import android.app.Application;

/**
 * The application: holds the process-wide state the screens share.
 */
public class TgApplication extends Application {

    /** Time of the last guarded tap (SystemClock.elapsedRealtime), shared by several buttons. */
    public static long lastClickTime;
    public static TgApplication instance;

    /** Set once AppSettings.loadSession has asked the sign-in service in this process. */
    public volatile boolean sessionLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        lastClickTime = 0;
    }
}
