package common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Base of the app's text views. */
public class BaseTextView extends TextView {

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
