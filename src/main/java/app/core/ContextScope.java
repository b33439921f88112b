/*
 * Wraps one ScopeContext as a coroutine scope owner; getCoroutineContext returns that same object,
 * and toString prints it as CoroutineScope(coroutineContext=...).
 */
package app.core;

public final class ContextScope implements CoroutineScopeOwner {

    public final ScopeContext context;

    public ContextScope(ScopeContext scopeContext) {
        this.context = scopeContext;
    }

    @Override // app.core.CoroutineScopeOwner
    public final ScopeContext getCoroutineContext() {
        return this.context;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "CoroutineScope(coroutineContext=" + this.context + ")";
    }
}
