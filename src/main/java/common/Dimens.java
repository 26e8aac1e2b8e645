package common;

import android.content.Context;

import app.codec.Screens;

public class Dimens {

    /** dp in pixels on this screen. */
    public static int dp(Context context, int dp) {
        return Screens.dpToPx(dp);
    }
}
