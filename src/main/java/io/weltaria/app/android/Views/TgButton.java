package io.weltaria.app.android.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import app.codec.AppSettings;

/**
 * A button whose text is translated: the text from the layout when built, and texts set with
 * {@link #setTransText}.
 */
public class TgButton extends Button {

    public TgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransText(getText().toString());
    }

    public void setTransText(String text) {
        setText(AppSettings.translate(text));
    }
}
