package app.codec;

import android.app.Activity;

/**
 * Asks the system for runtime permissions; the answer comes to the activity's
 * onRequestPermissionsResult.
 */
public class PermissionRequests {

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
