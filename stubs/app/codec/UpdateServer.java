package app.codec;

/**
 * Stand-in for the update server (not reachable here): answers the newest published version of
 * the app. It reports the manifest's version unless something sets {@link #newest}.
 */
public final class UpdateServer {

    public static volatile String newest = "1.0";

    public static String newestVersion() {
        return newest;
    }
}
