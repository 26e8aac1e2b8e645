package app.codec;

/**
 * Build switches. Debug logging is off in this build.
 */
public class BuildFlags {

    public static final boolean debug = false;
}
