/*
 * Builds translated message and confirm dialogs and a separate spinner dialog. Two static fields
 * keep at most one of each on screen. showMessage and showConfirm both pass through builder, which
 * translates the title and message, and then through show, which closes the previous dialog before
 * storing the new one. Button taps go through run, so a null action only closes the dialog.
 * showLoading and dismissLoading handle the spinner apart from the message dialog, so neither one
 * closes the other.
 */
package app.codec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Plain message and confirm dialogs (texts are translated) and the one loading dialog.
 */
public class Alerts {

    private static Dialog last;
    private static Dialog loading;

    public static void showMessage(Activity activity, String title, String message, String okText, Runnable ok) {
        show(builder(activity, title, message).setPositiveButton(AppSettings.translate(okText), (d, w) -> run(ok)));
    }

    public static void showConfirm(Activity activity, String title, String message, String cancelText, Runnable cancel,
                                   String okText, Runnable ok) {
        show(builder(activity, title, message)
                .setNegativeButton(AppSettings.translate(cancelText), (d, w) -> run(cancel))
                .setPositiveButton(AppSettings.translate(okText), (d, w) -> run(ok)));
    }

    private static AlertDialog.Builder builder(Activity activity, String title, String message) {
        return new AlertDialog.Builder(activity).setTitle(AppSettings.translate(title)).setMessage(AppSettings.translate(message));
    }

    private static void show(AlertDialog.Builder builder) {
        // Closing the previous dialog first keeps last pointing at the only open message, so
        // dismiss can always reach it.
        dismiss();
        last = builder.show();
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Dismisses the last message or confirm. */
    public static void dismiss() {
        if (last != null) {
            last.dismiss();
            last = null;
        }
    }

    public static void showLoading(Activity activity) {
        dismissLoading();
        loading = new Dialog(activity);
        loading.setContentView(new ProgressBar(activity));
        // Back and outside taps can't close the spinner; only dismissLoading removes it.
        loading.setCancelable(false);
        loading.show();
    }

    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
