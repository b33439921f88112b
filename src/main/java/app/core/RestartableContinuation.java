/*
 * Holds suspension state for BrandingRepository.load. On resumption it records the result, sets
 * the top bit of label and re-enters load on the stored owner with this object.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RestartableContinuation extends ContinuationImpl {
    public BrandingRepository pendingOwner;
    public final BrandingRepository owner;
    public Object result;
    public int label;

    public RestartableContinuation(BrandingRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.load(this);
    }
}
