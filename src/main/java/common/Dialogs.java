/*
 * Offers Alerts under another name; hideLoading only calls dismissLoading.
 */
package common;

import app.codec.Alerts;

public class Dialogs extends Alerts {

    public static void hideLoading() {
        dismissLoading();
    }
}
