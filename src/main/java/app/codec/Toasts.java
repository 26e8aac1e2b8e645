/*
 * Shows toasts whose text first passes through AppSettings.translate, so messages can be given as
 * translation keys.
 */
package app.codec;

import android.content.Context;
import android.widget.Toast;

/** Toasts with translated text; the kinds name what a message reports. */
public class Toasts {

    public static final int WARNING = 0;
    public static final int ERROR = 1;
    public static final int SUCCESS = 2;
    public static final int DURATION = Toast.LENGTH_SHORT;

    public static void show(Context context, String message, int kind) {
        // The length here is always DURATION, the short toast; error and success take the caller's
        // length instead.
        toast(context, message, DURATION);
    }

    public static void error(Context context, String message, int duration) {
        toast(context, message, duration);
    }

    public static void success(Context context, String message, int duration) {
        toast(context, message, duration);
    }

    private static void toast(Context context, String message, int duration) {
        Toast.makeText(context, AppSettings.translate(message), duration).show();
    }
}
