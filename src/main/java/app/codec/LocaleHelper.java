/*
 * Sets the stored language on an activity's resources and on its window's direction, then runs an
 * optional follow-up.
 */
package app.codec;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import java.util.Locale;

/**
 * Applies the chosen language to a screen: its resources' locale and its layout direction
 * (right to left for Arabic).
 */
public class LocaleHelper {

    public static void apply(Activity activity, Runnable then) {
        Locale locale = new Locale(AppSettings.getLanguage());
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The decor view's direction comes from isRtl, which tests only for "ar"; every other
        // language lays out left to right.
        activity.getWindow().getDecorView().setLayoutDirection(isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // then may be null, as in common.BaseActivity.onCreate.
        if (then != null) {
            then.run();
        }
    }

    public static boolean isRtl() {
        return "ar".equals(AppSettings.getLanguage());
    }
}
