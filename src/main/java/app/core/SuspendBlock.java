package app.core;

import kotlin.coroutines.Continuation;

/** {@link SuspendLambda} as SuspendActions names it. */
public abstract class SuspendBlock extends SuspendLambda {
    public SuspendBlock(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
