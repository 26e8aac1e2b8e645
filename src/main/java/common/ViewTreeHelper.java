package common;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewTreeHelper {

    /** Removes a global layout listener; does nothing when the view or the listener is null. */
    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null && listener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
