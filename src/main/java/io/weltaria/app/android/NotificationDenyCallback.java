package io.weltaria.app.android;

import app.codec.Logger;

/** "Not Now" in the notification prompt: the prompt stays on the main screen for later. */
public class NotificationDenyCallback implements Runnable {

    public NotificationDenyCallback(MainActivity activity) {
    }

    @Override
    public void run() {
        Logger.log("requestNotification", "not now");
    }
}
