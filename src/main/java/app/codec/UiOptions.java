/*
 * Holds the fixed lists of network modes and languages and shows single-choice dialogs for them,
 * plus the notification confirm through Alerts. Each dialog closes on the first pick and hands the
 * chosen item to its callback. The mode dialog also sets the selected flag on the NetworkMode
 * objects of the static list, which getNetworkModes returns, so that state lasts between calls.
 */
package app.codec;

import android.app.Activity;
import android.app.AlertDialog;

import io.weltaria.app.android.Entity.NetworkMode;
import io.weltaria.app.android.LanguageChangeCallback;
import io.weltaria.app.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen's choices: the network modes, the languages and the notification prompt.
 */
public class UiOptions {

    public static final String DEFAULT_MODE = "Auto";
    private static final List<NetworkMode> modes = Arrays.asList(
            new NetworkMode(DEFAULT_MODE, R.drawable.mode_auto),
            new NetworkMode("TCP", R.drawable.mode_tcp),
            new NetworkMode("UDP", R.drawable.mode_udp));
    /** The languages with a translation table in assets/lang, each named in its own language. */
    private static final List<String> languages = Arrays.asList("en", "ar", "es");
    /**
     * Kept in the same order as languages, because the picked index is looked up in that list.
     */
    private static final String[] languageNames = {"English", "العربية", "Español"};

    public static List<NetworkMode> getNetworkModes() {
        return modes;
    }

    /** Lists the modes with current checked; a pick marks it selected and goes to the callback. */
    public static void showModeDialog(Activity activity, NetworkMode current, ModeCallback callback) {
        String[] names = new String[modes.size()];
        for (int i = 0; i < names.length; i++) {
            // Names are translated for display only; the callback receives the untranslated
            // NetworkMode.
            names[i] = AppSettings.translate(modes.get(i).getName());
        }
        new AlertDialog.Builder(activity)
                .setTitle(AppSettings.translate("Network Mode"))
                .setSingleChoiceItems(names, modes.indexOf(current), (dialog, which) -> {
                    dialog.dismiss();
                    for (NetworkMode mode : modes) {
                        // Compares by reference, so only the list object at which is marked
                        // selected and all the others are cleared.
                        mode.setSelected(mode == modes.get(which));
                    }
                    callback.onModeSelected(modes.get(which));
                })
                .show();
    }

    public static void showLanguageDialog(Activity activity, String current, LanguageChangeCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(AppSettings.translate("Language"))
                .setSingleChoiceItems(languageNames, languages.indexOf(current), (dialog, which) -> {
                    dialog.dismiss();
                    callback.onLanguageSelected(languages.get(which));
                })
                .show();
    }

    public static void showNotificationDialog(Activity activity, Runnable allow, Runnable deny) {
        Alerts.showConfirm(activity, "Turn on push notifications", "Get notified when your security may be compromised",
                "Not Now", deny, "Allow", allow);
    }
}
