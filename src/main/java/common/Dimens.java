package common;

import android.content.Context;

public class Dimens {

    /** dp in pixels on this screen. */
    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
