package app.codec;

import android.os.Build;

/**
 * Facts about the device, for feedback mails.
 */
public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
