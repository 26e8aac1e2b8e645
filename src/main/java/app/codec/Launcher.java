package app.codec;

import android.app.Activity;
import android.content.Intent;

import io.weltaria.app.android.PurchaseActivity;
import io.weltaria.app.android.SelectServerActivity;

/**
 * Starts a screen for a result. The request code tells the caller what came back: 1 the paywall,
 * 2 the server list, 0 any other screen.
 */
public class Launcher {

    public static void start(Activity activity, Class<?> screen) {
        int requestCode = screen == PurchaseActivity.class ? 1 : screen == SelectServerActivity.class ? 2 : 0;
        activity.startActivityForResult(new Intent(activity, screen), requestCode);
    }
}
