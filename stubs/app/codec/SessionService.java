package app.codec;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the sign-in service's session check (the account server can't be reached here).
 * It refuses the session of an account whose password was changed on the service; a password
 * change made elsewhere is what {@link #changePassword} stands for.
 */
public final class SessionService {

    private static final Set<String> changedPasswords = new HashSet<>();

    public static synchronized boolean isValid(String email) {
        return !changedPasswords.contains(email);
    }

    public static synchronized void changePassword(String email) {
        changedPasswords.add(email);
    }
}
