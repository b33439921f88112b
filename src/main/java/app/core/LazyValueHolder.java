package app.core;

public final class LazyValueHolder {

    public final UnaryAction initializer;

    public final ContextScope scope;

    public final Object lock = new Object();

    /**
     * Volatile so a value written by one thread is visible to others that read it.
     */
    public volatile LazyValue cachedValue;

    public LazyValueHolder(UnaryAction unaryAction, ContextScope contextScope) {
        this.initializer = unaryAction;
        this.scope = contextScope;
    }
}
