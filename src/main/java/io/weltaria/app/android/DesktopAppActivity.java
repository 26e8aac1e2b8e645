package io.weltaria.app.android;

/**
 * The "Desktop Client" screen: its title and back.
 */
public class DesktopAppActivity extends PlainActivity {

    @Override
    protected String title() {
        return "Desktop Client";
    }
}
