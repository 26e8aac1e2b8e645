/*
 * Wraps the private SharedPreferences file "settings" with typed getters and setters. Each one
 * reads or writes a single key through prefs(), so callers see the latest value without any
 * in-memory copy of the settings. Only the translation tables are kept in memory: they are loaded
 * from assets once per language and cached in tables. The session flag lives on the application
 * object. AppConfig and AppCore extend this class, which also gives them the protected putBoolean.
 */
package app.codec;

import android.content.Context;
import android.content.SharedPreferences;

import common.AccountServer;
import common.PageEvent;

import io.weltaria.app.android.TgApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings and state, kept in the SharedPreferences "settings". The server list writes
 * the chosen location here and the main screen reads it.
 */
public class AppSettings {

    public static final String AUTH_FAILED = "AccountV5AuthFailed";
    private static final int MAX_RECENT_SERVERS = 10;
    /**
     * One parsed table per language code, filled on first use and kept for the life of the
     * process. A language whose asset failed to load maps to an empty table.
     */
    private static final Map<String, JSONObject> tables = new HashMap<>();

    /** The signed-in account; empty texts when signed out. */
    public static class Account {
        public String name;
        public String email;
    }

    public static SharedPreferences prefs() {
        // Looked up through the application instance on every call, so TgApplication.instance must
        // be set before any setting is read.
        return TgApplication.instance.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // A key never written reads as "", which isSignedIn treats as signed out.
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    protected static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The text for key in the current language's table (assets/lang); the key itself when absent. */
    public static String translate(String key) {
        // A null key gives "" without a lookup, so Alerts can pass null texts.
        if (key == null) {
            return "";
        }
        // optString falls back to the key itself, so a text with no entry, such as "Later", shows
        // as given.
        return table(getLanguage()).optString(key, key);
    }

    /**
     * Synchronized so that concurrent first calls for a language read the asset once and don't
     * touch the HashMap at the same time.
     */
    private static synchronized JSONObject table(String language) {
        JSONObject table = tables.get(language);
        if (table == null) {
            try (InputStream in = TgApplication.instance.getAssets().open("lang/" + language + ".json")) {
                table = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                Logger.log("translate", "no table for " + language, e);
                // A missing or unparsable asset is cached as an empty table. Every key then
                // translates to itself, and the asset isn't read again while the process lives.
                table = new JSONObject();
            }
            tables.put(language, table);
        }
        return table;
    }

    public static String getLanguage() {
        return prefs().getString("language", "en");
    }

    public static void setLanguage(String language) {
        putString("language", language);
    }

    public static boolean isPremium() {
        return prefs().getBoolean("premium", false);
    }

    /** Stores the plan; a change to premium tells the screens with a sticky 10001 event. */
    public static void setPremium(boolean premium) {
        putBoolean("premium", premium);
        // Setting false stores the value but posts nothing.
        if (premium) {
            // The event is sticky, so a screen that registers with EventBus later still receives
            // the last 10001 event.
            EventBus.getDefault().postSticky(new PageEvent(10001));
        }
    }

    public static boolean isAdEnabled() {
        return !isPremium();
    }

    public static boolean isSignedIn() {
        // Signed in means only that a non-empty email is stored; the name isn't checked.
        return !getString("account_email").isEmpty();
    }

    public static Account getAccount() {
        Account account = new Account();
        account.name = getString("account_name");
        account.email = getString("account_email");
        return account;
    }

    public static void setAccount(String name, String email) {
        prefs().edit().putString("account_name", name).putString("account_email", email).apply();
    }

    public static boolean isSessionLoaded() {
        return TgApplication.instance.sessionLoaded;
    }

    /**
     * Asks the sign-in service whether the stored session still holds. A refused session signs
     * the account out and leaves the auth status the main screen turns into a tip.
     */
    public static void loadSession() {
        // The service is asked only when an email is stored; signed-out users skip the call.
        if (isSignedIn() && !AccountServer.isValid(getAccount().email)) {
            setAccount("", "");
            // Stays stored until clearAuthStatus removes it.
            putString("auth_status", AUTH_FAILED);
        }
        // Set whether or not the session held, so isSessionLoaded becomes true after any check
        // that returns.
        TgApplication.instance.sessionLoaded = true;
    }

    public static String getAuthStatus() {
        return getString("auth_status");
    }

    public static void clearAuthStatus() {
        prefs().edit().remove("auth_status").apply();
    }

    // The location the server list stored, one value per setter/getter pair.

    public static void setLocation(String location) {
        putString("location", location);
    }

    public static String getSelectedLocation() {
        return getString("location");
    }

    public static void setCity(String city) {
        putString("city", city);
    }

    public static String getCountryCode() {
        // Returns the value that setCity stored.
        return getString("city");
    }

    public static void setCategory(long category) {
        prefs().edit().putLong("category", category).apply();
    }

    public static long getServerType() {
        return prefs().getLong("category", 0);
    }

    public static long getServerId() {
        // Returns the same stored category as getServerType.
        return getServerType();
    }

    public static void setTier(String tier) {
        putString("tier", tier);
    }

    public static String getSelectedServer() {
        return getString("tier");
    }

    /** Puts the server first in the recent list (JSON in "recent_servers"), without duplicates. */
    public static void addRecentServer(RecentServer server) {
        try {
            // A missing key parses as an empty array.
            JSONArray old = new JSONArray(prefs().getString("recent_servers", "[]"));
            JSONArray list = new JSONArray();
            list.put(new JSONObject().put("countryCode", server.countryCode).put("serverId", server.serverId)
                    .put("type", server.type).put("name", server.name));
            // Example: stored names [B, A, C] plus new server A give [A, B, C]. Every old entry
            // with the same name is dropped. Copying stops once ten entries are held, so with ten
            // old entries and a new name the last old entry falls off.
            for (int i = 0; i < old.length() && list.length() < MAX_RECENT_SERVERS; i++) {
                if (!server.name.equals(old.getJSONObject(i).optString("name"))) {
                    list.put(old.getJSONObject(i));
                }
            }
            putString("recent_servers", list.toString());
        } catch (JSONException e) {
            // Stored JSON that isn't an array of objects resets the list to empty, and the new
            // server is not kept either.
            putString("recent_servers", "[]");
        }
    }

    public static void setLastConnectedLocation(String location) {
        putString("last_connected_location", location);
    }

    public static String getNetworkMode() {
        return prefs().getString("network_mode", UiOptions.DEFAULT_MODE);
    }

    public static void setNetworkMode(String mode) {
        putString("network_mode", mode);
    }

    public static boolean isNotificationEnabled() {
        return prefs().getBoolean("notification_enabled", false);
    }

    public static void setNotificationEnabled(boolean enabled) {
        putBoolean("notification_enabled", enabled);
    }

    /** How often the system notification request was denied. */
    public static int getNotificationPromptCount() {
        return prefs().getInt("notification_denials", 0);
    }

    public static void recordNotificationDenied() {
        // Reads the count and writes it back plus one; for example, 2 becomes 3.
        prefs().edit().putInt("notification_denials", getNotificationPromptCount() + 1).apply();
    }

    public static boolean hasConnectedOnce() {
        return prefs().getBoolean("connected_once", false);
    }

    public static void markConnectedOnce() {
        putBoolean("connected_once", true);
    }

    public static void markRated() {
        putBoolean("rated", true);
    }

    public static void markServerListOpened() {
        putBoolean("server_list_opened", true);
    }

    public static void markPremiumPageOpened() {
        putBoolean("premium_page_opened", true);
    }

    /** The app's versionName, "" when the package has none. */
    public static String getAppVersion() {
        try {
            Context context = TgApplication.instance;
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
