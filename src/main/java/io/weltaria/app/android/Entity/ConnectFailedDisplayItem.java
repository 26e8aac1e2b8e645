/*
 * Builds its two text views in code: the title at its natural width, and the bold value filling
 * the remaining width with end gravity.
 */
package io.weltaria.app.android.Entity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the "Connection Failed" sheet: a title on the start side and its value on the end side.
 */
public class ConnectFailedDisplayItem extends LinearLayout {

    private final TextView title;
    private final TextView value;

    public ConnectFailedDisplayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp top and bottom padding converted to pixels by screen density, e.g. 36px at density
        // 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        title = new TextView(context);
        value = new TextView(context);
        value.setTypeface(Typeface.DEFAULT_BOLD);
        value.setGravity(Gravity.END);
        addView(title);
        // Zero width with weight 1 lets the value take whatever the title leaves.
        addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void bind(String title, String value) {
        this.title.setText(title);
        this.value.setText(value);
    }
}
