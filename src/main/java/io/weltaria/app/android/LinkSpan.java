package io.weltaria.app.android;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import app.codec.UiUtils;

/**
 * A tappable part of a text that opens its URL in the browser.
 */
public class LinkSpan extends ClickableSpan {

    private final Activity activity;
    private final String url;

    public LinkSpan(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        UiUtils.openUrl(activity, url);
    }
}
