package app.codec;

import android.app.Activity;

/**
 * Asks the update server for the newest version and, when it is newer than the app's, offers the
 * store page. onFinished runs once the check and any answer to the offer are done.
 */
public class UpdateChecker {

    private final Activity activity;
    public Runnable onFinished;

    private UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public static UpdateChecker with(Activity activity) {
        return new UpdateChecker(activity);
    }

    public void check() {
        Threads.runInBackground(() -> {
            String newest = UpdateServer.newestVersion();
            Threads.runOnUi(() -> onChecked(newest));
        });
    }

    private void onChecked(String newest) {
        if (activity.isFinishing() || !isNewer(newest, AppSettings.getAppVersion())) {
            finished();
            return;
        }
        Alerts.showConfirm(activity, "New Version", "A new version is available. Update now?",
                "Later", this::finished, "Update", () -> {
                    UiUtils.openUrl(activity, "market://details?id=" + activity.getPackageName());
                    finished();
                });
    }

    private void finished() {
        if (onFinished != null) {
            onFinished.run();
        }
    }

    /** Compares dotted version numbers part by part; an unknown app version is never older. */
    static boolean isNewer(String newest, String current) {
        if (newest == null || current == null || current.isEmpty()) {
            return false;
        }
        String[] a = newest.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
