/*
 * Subclass of app.codec.Logger adding nothing, so common code can name it.
 */
package common;

public class Logger extends app.codec.Logger {
}
