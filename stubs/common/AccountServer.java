package common;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the sign-in service (the account server behind AppCore.signUp and the session check
 * behind AppSettings.loadSession), which can't be had here. It keeps the emails it has registered
 * in memory and answers "" on success or an error text; it refuses the session of an account whose
 * password was changed on the service, a change made elsewhere that {@link #changePassword}
 * stands for.
 */
public class AccountServer {

    private static final Set<String> emails = new HashSet<>();
    private static final Set<String> changedPasswords = new HashSet<>();

    public static synchronized String register(String email, String password) {
        return emails.add(email) ? "" : "email already exist";
    }

    public static synchronized boolean isValid(String email) {
        return !changedPasswords.contains(email);
    }

    public static synchronized void changePassword(String email) {
        changedPasswords.add(email);
    }
}
