package com.Mixroot;

import android.app.Activity;

/**
 * Stand-in for outside code the main screen calls on resume; that code can't be had, so this
 * does nothing.
 */
public class dlg {

    public static void mods(Activity activity) {
    }
}
