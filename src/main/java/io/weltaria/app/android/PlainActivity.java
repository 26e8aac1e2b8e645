package io.weltaria.app.android;

import android.widget.TextView;

import app.codec.BaseActivity;

import io.weltaria.app.android.Widgets.RadarTextView;

/**
 * The plainest screen: a back button, a translated title and a line of detail.
 */
public class PlainActivity extends BaseActivity {

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_plain);
        findViewById(R.id.plain_back).setOnClickListener(view -> finish());
        ((RadarTextView) findViewById(R.id.plain_title)).setTransText(title());
        ((TextView) findViewById(R.id.plain_detail)).setText(detail());
    }

    protected String title() {
        return "";
    }

    protected String detail() {
        return "";
    }
}
