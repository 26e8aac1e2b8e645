package io.weltaria.app.android;

import app.codec.MainPageEvent;
import app.codec.ModeCallback;

import io.weltaria.app.android.Entity.NetworkMode;

/**
 * Applies the network mode picked on the main screen (stored, shown on the mode card) and
 * connects with it: the main page's 10004 path.
 */
public class ModeSelectedCallback implements ModeCallback {

    private final MainActivity activity;

    public ModeSelectedCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeSelected(NetworkMode mode) {
        activity.onMainPageEvent(new MainPageEvent(10004, mode));
    }
}
