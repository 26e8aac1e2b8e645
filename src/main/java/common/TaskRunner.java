/*
 * Common-package name for app.codec's Threads, adding no members.
 */
package common;

import app.codec.Threads;

public class TaskRunner extends Threads {
}
