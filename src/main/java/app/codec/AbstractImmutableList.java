/*
 * Abstract list base combining ImmutableListBase, RandomAccess and ProtobufList; every instance
 * passes false to the parent constructor.
 */
package app.codec;

import java.util.RandomAccess;

abstract class AbstractImmutableList extends ImmutableListBase implements RandomAccess, ProtobufList {
    protected AbstractImmutableList() {
        super(false);
    }
}
