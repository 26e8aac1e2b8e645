package common;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the VPN engine's speed test, which needs the provider's servers and a device
 * network this build can't have. Each premium server (and city) gets a ping computed from its
 * code, arriving on a timer: the result for a ping of N ms comes 10*N ms after start.
 */
public class SpeedTest {

    private static final Handler timer = new Handler(Looper.getMainLooper());

    public static void start() {
        timer.removeCallbacksAndMessages(null);
        for (Server server : ServerData.load().premium) {
            measure(server);
        }
    }

    private static void measure(Server server) {
        int ms = 20 + Math.floorMod(server.code.hashCode(), 180);
        timer.postDelayed(() -> AppConfig.setPing(server.code, ms), 10L * ms);
        for (Server city : server.cities) {
            measure(city);
        }
    }
}
