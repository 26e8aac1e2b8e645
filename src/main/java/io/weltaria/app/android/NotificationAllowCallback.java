package io.weltaria.app.android;

/** "Allow" in the notification prompt: asks for the notification permission. */
public class NotificationAllowCallback implements Runnable {

    private final MainActivity activity;

    public NotificationAllowCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestNotificationPermission();
    }
}
