package common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import app.codec.LocaleHelper;

/**
 * The base screen: lays itself out in the chosen language's direction, then runs the hooks
 * initContentView, initView, setupView and initData in that order.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.apply(this, null);
        initContentView();
        initView();
        setupView();
        initData();
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void setupView() {
    }

    protected void initData() {
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    public static boolean isRtl() {
        return LocaleHelper.isRtl();
    }

    /** A placeholder flag for the country code: a small image in a colour made from the code. */
    protected Bitmap loadBitmap(String code) {
        Bitmap bitmap = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        int hash = code == null ? 0 : code.hashCode();
        bitmap.eraseColor(code == null || code.isEmpty() ? Color.LTGRAY : Color.rgb(hash >> 16 & 255, hash >> 8 & 255, hash & 255));
        return bitmap;
    }
}
