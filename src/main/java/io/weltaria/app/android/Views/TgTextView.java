/*
 * A text view that passes its starting text through AppCore.translate when it is created. It also
 * takes its typeface from FontCache, using the name in its fontName attribute. setHtmlText shows
 * HTML markup through whichever Html.fromHtml form the running API level supports.
 */
package io.weltaria.app.android.Views;

import common.AppCore;
import common.BaseTextView;
import common.FontCache;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;

import io.weltaria.app.android.R;

public class TgTextView extends BaseTextView {

    public TgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void applyTypefaceAttribute(Context context, AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }
        // Views created without XML attributes skip this lookup and keep their current typeface.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TgTextView);
        // When no typeface comes back, the default typeface is kept.
        Typeface customTypeface = FontCache.getTypeface(typedArray.getString(R.styleable.TgTextView_fontName), context);
        if (customTypeface != null) {
            this.setTypeface(customTypeface);
        }
        // The TypedArray has to be recycled once its values are read.
        typedArray.recycle();
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Only the text set in the layout is translated; later setText calls are not.
        this.setText(AppCore.translate(this.getText().toString()));
        this.applyTypefaceAttribute(context, attributeSet);
    }

    public void setHtmlText(String htmlText) {
        // API 24 and up use the flag overload with legacy mode, and older versions use the
        // single-argument form.
        this.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(htmlText));
    }
}
