package common;

import android.app.Activity;

import app.codec.BillingHelper;

/** The billing stand-in under the name the paywall screens use. */
public class BillingManager extends BillingHelper {

    public BillingManager(Activity activity) {
        super(activity);
    }
}
