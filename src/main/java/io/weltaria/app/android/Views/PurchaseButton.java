package io.weltaria.app.android.Views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import io.weltaria.app.android.R;
import io.weltaria.app.android.Widgets.RadarTextView;

/**
 * A plan choice on the paywall: title, struck-through old price, price, tag and discount badge.
 * The selected plan gets the highlighted background.
 */
public class PurchaseButton extends LinearLayout {

    public PurchaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.purchase_button, this);
        RadarTextView oldPrice = findViewById(R.id.purchase_old_price);
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        setSelected(false);
    }

    /** Shows the given texts; a null text hides its view. */
    public void bind(String title, String oldPrice, String price, String tag, String discount) {
        show(R.id.purchase_title, title);
        show(R.id.purchase_old_price, oldPrice);
        show(R.id.purchase_price, price);
        show(R.id.purchase_tag, tag);
        show(R.id.purchase_discount, discount);
    }

    private void show(int id, String text) {
        RadarTextView view = findViewById(id);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setTransText(text == null ? "" : text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(getResources().getColor(selected ? R.color.plan_selected : R.color.plan_unselected));
    }
}
