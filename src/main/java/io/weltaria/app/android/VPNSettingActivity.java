package io.weltaria.app.android;

/**
 * The "VPN Settings" screen: its title and back.
 */
public class VPNSettingActivity extends PlainActivity {

    @Override
    protected String title() {
        return "VPN Settings";
    }
}
