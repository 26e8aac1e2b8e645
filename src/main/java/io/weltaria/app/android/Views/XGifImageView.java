package io.weltaria.app.android.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view for an animated picture; the picture is shown as a still image.
 */
public class XGifImageView extends ImageView {

    public XGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageResource(int id) {
        setImageResource(id);
    }
}
