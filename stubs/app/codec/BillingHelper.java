package app.codec;

import android.app.Activity;

/**
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: a purchase of a
 * product it sells (indexes 0, 1 and 3) ends canceled, any other index ends query-failed, and a
 * restore finds nothing. Only test code sets {@link #paid}; then a purchase or a restore completes
 * and stores the premium plan.
 */
public class BillingHelper {

    /** Set by tests only. */
    static boolean paid;

    public BillingHelper(Activity activity) {
    }

    public void queryPurchases() {
        Logger.log("Billing", "no purchases");
    }

    public void restore(Activity activity, Runnable done) {
        if (paid) {
            AppSettings.setPremium(true);
        }
        done.run();
    }

    public void purchase(Activity activity, int index, Runnable success, Runnable failed, Runnable canceled,
                         Runnable queryFailed) {
        if (index != 0 && index != 1 && index != 3) {
            queryFailed.run();
        } else if (paid) {
            AppSettings.setPremium(true);
            success.run();
        } else {
            canceled.run();
        }
    }

    public void release() {
    }
}
