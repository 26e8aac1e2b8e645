package io.weltaria.app.android;

import app.codec.Threads;

/**
 * What the VPN engine reports back to the main screen about its connects. A failure shows the
 * dialog for its code; a second plain failure (code 0) in a row offers the "Connection Failed"
 * sheet instead, with other modes and locations to try. A connect that succeeds ends the run.
 */
public class ServerLoadCallback {

    private final MainActivity activity;
    private int failuresInRow;

    public ServerLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void onConnected() {
        failuresInRow = 0;
    }

    public void onConnectFailed(int code) {
        failuresInRow++;
        if (code == 0 && failuresInRow > 1) {
            Threads.runOnUi(activity::showConnectFailedWithRetry);
        } else {
            activity.postConnectFailure(code);
        }
    }
}
