/*
 * Static string helpers; same delegates to equal, so both treat two nulls as equal.
 */
package common;

import java.util.Objects;

/** Null-safe string checks. */
public class TextUtil {

    public static boolean equal(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean same(String a, String b) {
        return equal(a, b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * False whenever either argument is null.
     */
    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }
}
