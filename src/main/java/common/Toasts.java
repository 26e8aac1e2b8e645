/*
 * Common-package Toasts with app.codec.Toasts' members and nothing of its own.
 */
package common;

public class Toasts extends app.codec.Toasts {
}
