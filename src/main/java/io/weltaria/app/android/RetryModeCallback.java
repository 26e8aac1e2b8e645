package io.weltaria.app.android;

/**
 * Applies the network mode picked from the "Connection Failed" sheet and connects again.
 */
public class RetryModeCallback extends ModeSelectedCallback {

    public RetryModeCallback(MainActivity activity) {
        super(activity);
    }
}
