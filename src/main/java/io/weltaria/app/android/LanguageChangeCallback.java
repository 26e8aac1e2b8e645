package io.weltaria.app.android;

import app.codec.AppSettings;

/** Stores the language picked in the language dialog and lets the main screen follow it. */
public class LanguageChangeCallback {

    private final MainActivity activity;

    public LanguageChangeCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void onLanguageSelected(String language) {
        AppSettings.setLanguage(language);
        activity.refreshAfterLanguageCheck();
    }
}
