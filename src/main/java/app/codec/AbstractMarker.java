/*
 * Declares an empty abstract class with no members, usable only as a supertype.
 */
package app.codec;

abstract class AbstractMarker {
}
