/*
 * Offers common.TextUtil's members under this package's name, adding nothing.
 */
package app.codec;

public class Texts extends common.TextUtil {
}
