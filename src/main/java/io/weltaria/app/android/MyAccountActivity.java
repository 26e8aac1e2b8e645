package io.weltaria.app.android;

import app.codec.AppSettings;

/**
 * The account screen: the signed-in account's name and type.
 */
public class MyAccountActivity extends PlainActivity {

    @Override
    protected String title() {
        return "My Account";
    }

    @Override
    protected String detail() {
        return AppSettings.getAccount().name + "\n"
                + AppSettings.translate(AppSettings.isPremium() ? "Premium Account" : "Basic Account");
    }
}
