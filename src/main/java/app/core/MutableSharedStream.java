/*
 * Joins SharedStream and StreamCollector and redeclares emit as a suspending call taking a
 * Continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;

public interface MutableSharedStream extends SharedStream, StreamCollector {
    @Override
    Object emit(Object value, Continuation continuation);
}
