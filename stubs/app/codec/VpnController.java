package app.codec;

import android.os.Handler;
import android.os.Looper;

import common.Server;
import common.ServerData;

import io.weltaria.app.android.ServerLoadCallback;

import java.util.function.Consumer;

/**
 * Stand-in for the VPN tunnel engine (no tunnel or provider servers can be had here). It reports
 * the statuses the main screen compares, one step at a time on the main looper: "DisConnected" ->
 * "Connecting" -> "Connected" on a connect, "Connected" -> "DisConnecting" -> "DisConnected" on a
 * disconnect. A connect fails when the account's session was refused (code 4) or when the chosen
 * server is marked to fail in the server list (stubs/vpn/servers.json, "fail"); the code goes to
 * the {@link ServerLoadCallback} handed over with {@link #loadServers}.
 */
public final class VpnController {

    /** How long each step takes, in ms. */
    private static final long STEP = 500;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Object application;
    private static volatile String status = "DisConnected";
    private static Consumer<String> statusListener = s -> { };
    private static Consumer<String> eventListener = s -> { };
    private static volatile ServerLoadCallback callback;
    private static volatile ServerData servers;

    /**
     * Registers the screen for status changes and engine events. The engine lives as long as the
     * application: a new one starts disconnected.
     */
    public static void listen(Object app, Consumer<String> onStatus, Consumer<String> onEvent) {
        if (application != app) {
            application = app;
            handler.removeCallbacksAndMessages(null);
            status = "DisConnected";
        }
        statusListener = onStatus;
        eventListener = onEvent;
    }

    /** Reads the server list; connect failures go to the callback from now on. */
    public static void loadServers(ServerLoadCallback serverLoadCallback) {
        callback = serverLoadCallback;
        servers = ServerData.load();
    }

    /** Reads the server list again, after the plan changed. */
    public static void reload() {
        servers = ServerData.load();
    }

    public static String getStatus() {
        return status;
    }

    /** Connects when disconnected, disconnects when connecting or connected. */
    public static void toggle() {
        if (status.equals("DisConnected")) {
            run("OnPreConnectAsSingle", false, true);
        } else if (!status.equals("DisConnecting")) {
            run("OnPreDisconnectAsSingle", true, false);
        }
    }

    /** Connects to the chosen location; a connection already up is dropped and made again. */
    public static void connect() {
        if (status.equals("DisConnected")) {
            run("OnPreConnectAsSingle", false, true);
        } else {
            run("OnPreConnectInReconnect", true, true);
        }
    }

    /** Replaces the pending steps with the event and the disconnect and/or connect steps. */
    private static void run(String event, boolean disconnect, boolean connect) {
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> eventListener.accept(event));
        long at = 0;
        if (disconnect) {
            report("DisConnecting", at);
            report("DisConnected", at += STEP);
        }
        if (connect) {
            report("Connecting", at);
            handler.postDelayed(VpnController::finishConnect, at + STEP * 2);
        }
    }

    private static void report(String newStatus, long delay) {
        handler.postDelayed(() -> {
            status = newStatus;
            statusListener.accept(newStatus);
        }, delay);
    }

    private static void finishConnect() {
        int code = failureCode();
        report(code < 0 ? "Connected" : "DisConnected", 0);
        ServerLoadCallback serverLoadCallback = callback;
        if (serverLoadCallback != null && code < 0) {
            serverLoadCallback.onConnected();
        } else if (serverLoadCallback != null) {
            serverLoadCallback.onConnectFailed(code);
        }
    }

    /** The failure code of a connect to the chosen server, -1 when it connects. */
    private static int failureCode() {
        if (AppSettings.AUTH_FAILED.equals(AppSettings.getAuthStatus())) {
            return 4;
        }
        ServerData data = servers != null ? servers : ServerData.load();
        Server server = find(data.free, AppSettings.getCountryCode());
        if (server == null) {
            server = find(data.premium, AppSettings.getCountryCode());
        }
        return server == null ? -1 : server.fail;
    }

    private static Server find(Server[] list, String code) {
        for (Server server : list) {
            Server found = server.code.equals(code) ? server : find(server.cities, code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
