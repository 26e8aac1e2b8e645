/*
 * Gives UiUtils's helpers another class name and adds mirrorForRtl as another name for
 * mirrorIfRtl.
 */
package common;

import android.view.View;

import app.codec.UiUtils;

public class AppUtils extends UiUtils {

    public static void mirrorForRtl(View view) {
        mirrorIfRtl(view);
    }
}
