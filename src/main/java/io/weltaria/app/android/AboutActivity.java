package io.weltaria.app.android;

import app.codec.AppSettings;

/**
 * The "About Us" screen: the app's version.
 */
public class AboutActivity extends PlainActivity {

    @Override
    protected String title() {
        return "About Us";
    }

    @Override
    protected String detail() {
        return AppSettings.translate("Version") + " " + AppSettings.getAppVersion();
    }
}
