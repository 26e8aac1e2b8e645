/*
 * Screen measures: dp to pixels by the application's density, and the default display's width in
 * pixels.
 */
package app.codec;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import io.weltaria.app.android.TgApplication;

public class Screens {

    public static int dpToPx(int dp) {
        // At density 2.75, 10 dp gives 27.5, which rounds to 28.
        return Math.round(dp * TgApplication.instance.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
