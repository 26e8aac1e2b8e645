/*
 * Common-package name for LocaleHelper; it declares no members of its own.
 */
package common;

import app.codec.LocaleHelper;

public class LocaleUtils extends LocaleHelper {
}
