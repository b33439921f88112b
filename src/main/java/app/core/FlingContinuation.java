package app.core;

public final class FlingContinuation extends ContinuationBase {
    public long savedLong;
    public Object result;
    public int label;
    public FlingBehavior savedBehavior;
    public final FlingBehavior owner;

    public FlingContinuation(FlingBehavior flingBehavior, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = flingBehavior;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call for the state machine in onPostFling_RZ2iAVY, while
        // the lower bits keep the label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.onPostFling_RZ2iAVY(0L, 0L, this);
    }
}
