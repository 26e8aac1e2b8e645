/*
 * Subclass of app.codec.Toasts under another name, adding nothing.
 */
package common;

public class Toaster extends app.codec.Toasts {
}
