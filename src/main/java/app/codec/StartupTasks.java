package app.codec;

import io.weltaria.app.android.MainActivity;

/**
 * Start-up work of the main screen: registers it with the VPN engine, so every status change
 * reaches {@link MainActivity#dispatchVpnStatus} and every engine event {@link MainActivity#logVpnEvent}.
 */
public class StartupTasks {

    private final MainActivity activity;

    public StartupTasks(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        VpnController.listen(activity.getApplication(), activity::dispatchVpnStatus, activity::logVpnEvent);
    }
}
