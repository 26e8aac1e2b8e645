package app.codec;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable, underlined span in the given colour that runs an action when tapped.
 */
public class ClickSpan extends ClickableSpan {

    private final int color;
    private final Runnable action;

    public ClickSpan(int color, Runnable action) {
        this.color = color;
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        action.run();
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(color);
    }
}
