/*
 * Bundles an initializer function and its scope with a lock object and a volatile slot for a
 * cached LazyValue, which starts null.
 */
package app.core;

import kotlin.jvm.functions.Function1;

public final class LazyValueHolder {

    public final Function1 initializer;

    public final ContextScope scope;

    public final Object lock = new Object();

    public volatile LazyValue cachedValue;

    public LazyValueHolder(Function1 unaryAction, ContextScope contextScope) {
        this.initializer = unaryAction;
        this.scope = contextScope;
    }
}
