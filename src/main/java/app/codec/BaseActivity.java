package app.codec;

import android.graphics.Bitmap;

/**
 * The base screen under the main screen's names for the hooks: setupLayout, setupViews, onInit.
 */
public class BaseActivity extends common.BaseActivity {

    @Override
    protected void initView() {
        setupLayout();
    }

    @Override
    protected void setupView() {
        setupViews();
    }

    @Override
    protected void initData() {
        onInit();
    }

    protected void setupLayout() {
    }

    protected void setupViews() {
    }

    protected void onInit() {
    }

    protected Bitmap getFlagBitmap(String code) {
        return loadBitmap(code);
    }
}
