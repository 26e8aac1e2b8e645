package common;

import android.app.Activity;

import io.weltaria.app.android.LinkSpan;

/** The URL link span under the name the account screens use. */
public class UrlClickSpan extends LinkSpan {

    public UrlClickSpan(Activity activity, String url) {
        super(activity, url);
    }
}
