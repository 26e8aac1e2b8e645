package io.weltaria.app.android.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.codec.AppSettings;
import io.weltaria.app.android.R;

/**
 * A screen's top bar: back (calls the screen's public Back(View), see navigation_bar.xml), a
 * translated title and a right button.
 */
public class RadarNavigationBar extends LinearLayout {

    public RadarNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.navigation_bar, this);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.nav_title)).setText(AppSettings.translate(title));
    }

    public void setRightCallback(Runnable callback) {
        findViewById(R.id.nav_right).setOnClickListener(v -> callback.run());
    }
}
