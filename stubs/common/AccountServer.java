package common;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the account server behind AppCore.signUp, which can't be had here. It keeps the
 * emails it has registered in memory and answers "" on success or an error text.
 */
public class AccountServer {

    private static final Set<String> emails = new HashSet<>();

    public static synchronized String register(String email, String password) {
        return emails.add(email) ? "" : "email already exist";
    }
}
