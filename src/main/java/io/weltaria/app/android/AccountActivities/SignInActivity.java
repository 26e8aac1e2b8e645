package io.weltaria.app.android.AccountActivities;

import io.weltaria.app.android.PlainActivity;

/**
 * The sign-in screen: its title and back.
 */
public class SignInActivity extends PlainActivity {

    @Override
    protected String title() {
        return "Sign In";
    }
}
