package app.codec;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import io.weltaria.app.android.MainActivity;

public class UiUtils {

    /** Opens the URL in whatever app handles it (a browser, the store). */
    public static void openUrl(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Activity activity, String[] to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toasts.show(activity, "No app can open this", Toasts.WARNING);
        }
    }

    public static void dismissLoading() {
        Alerts.dismissLoading();
    }

    public static void clearLoading() {
        Alerts.dismissLoading();
    }

    /** The main screen has drawn the connected state: nothing may still wait on a loading dialog. */
    public static void onVpnConnected(Activity activity, MainActivity main) {
        Alerts.dismissLoading();
        Logger.log("vpn", "Connected", activity.getLocalClassName());
    }

    /** A rounded background: corner radius from the dimen, fill from the colour. */
    public static Drawable createBackground(Context context, int dimenId, int colorId) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(context.getResources().getDimension(dimenId));
        drawable.setColor(context.getResources().getColor(colorId));
        return drawable;
    }

    /** Mirrors a directional view (an arrow) in right-to-left layouts. */
    public static void mirrorIfRtl(View view) {
        if (view != null) {
            view.setScaleX(LocaleHelper.isRtl() ? -1 : 1);
        }
    }
}
