/*
 * Holds one shared sentinel object, NO_DECISION, distinct from every other object.
 */
package app.codec;

public abstract class Decisions {

    public static final Object NO_DECISION = new DecisionSentinel("NO_DECISION");
}
