package common;

import app.codec.AppSettings;
import app.codec.Logger;

/**
 * The settings store with the account screens' calls.
 */
public class AppCore extends AppSettings {

    private static String registeredEmail;

    /** Registers the account; returns "" on success or the server's error text. */
    public static String signUp(String email, String password) {
        String result = AccountServer.register(email, password);
        if (result.isEmpty()) {
            registeredEmail = email;
        }
        return result;
    }

    /** Signs in the account signUp has just registered. */
    public static void onAccountCreated() {
        setAccount(registeredEmail, registeredEmail);
    }

    public static void onActivityResumed() {
        Logger.log("AppCore", "resumed");
    }
}
