package common;

import android.content.SharedPreferences;

import app.codec.AppSettings;

import java.util.Locale;

/** The settings store as the server list and the paywall screens see it. */
public class AppConfig extends AppSettings {

    /**
     * The provider's lists with each server's measured ping (see SpeedTest). While measuring, a
     * server not measured yet has ping 0 (pending); otherwise -1.
     */
    public static ServerData getServers(boolean measuring) {
        ServerData data = ServerData.load();
        for (Server server : data.premium) {
            applyPing(server, measuring);
        }
        return data;
    }

    private static void applyPing(Server server, boolean measuring) {
        server.ping = prefs().getInt("ping_" + server.code, measuring ? 0 : -1);
        for (Server city : server.cities) {
            applyPing(city, measuring);
        }
    }

    /** Stores a speed test result. */
    public static void setPing(String code, int ms) {
        prefs().edit().putInt("ping_" + code, ms).apply();
    }

    public static void resetPings() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("ping_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /** A premium user's choice to list premium servers only. */
    public static boolean isFreeHidden() {
        return prefs().getBoolean("free_hidden", false);
    }

    /** Whether the name, as stored or as shown, contains the filter, ignoring case. */
    public static boolean matches(String name, String filter) {
        String part = filter.trim().toLowerCase(Locale.ROOT);
        return name.toLowerCase(Locale.ROOT).contains(part) || translate(name).toLowerCase(Locale.ROOT).contains(part);
    }

    public static void setLocationChanged(boolean changed) {
        putBoolean("location_changed", changed);
    }

    public static void setRetentionDone(boolean done) {
        putBoolean("retention_done", done);
    }

    public static void logUpgradeBannerClick() {
        Analytics.logEvent("upgrade_banner_click");
    }

    public static void logPremiumLocationBlocked() {
        Analytics.logEvent("premium_location_blocked");
    }

    public static void logMonthlySelected() {
        Analytics.logEvent("monthly_selected");
    }

    public static void logAnnualSelected() {
        Analytics.logEvent("annual_selected");
    }
}
