package common;

import android.app.Activity;

import app.codec.Alerts;

/** The app's one loading dialog, under the name the account screens use. */
public class LoadingDialog {

    public static void show(Activity activity) {
        Alerts.showLoading(activity);
    }

    public static void dismiss() {
        Alerts.dismissLoading();
    }
}
