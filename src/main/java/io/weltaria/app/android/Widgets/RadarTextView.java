package io.weltaria.app.android.Widgets;

import android.content.Context;
import android.util.AttributeSet;

import app.codec.AppSettings;
import io.weltaria.app.android.Views.TgTextView;

/**
 * The translated text view, with a setter that translates texts set from code.
 */
public class RadarTextView extends TgTextView {

    public RadarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransText(String text) {
        setText(AppSettings.translate(text));
    }
}
