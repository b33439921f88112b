/*
 * Holds the suspended state of PlayerViewModel.tryNextStreamFor as a Kotlin continuation. On
 * resumption, invokeSuspend stores the result, sets the flag bit and calls tryNextStreamFor again
 * with this object and a null second argument.
 */
package app.core;

import com.torbevio.cbplayer.feature.player.PlayerViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlayerViewModelContinuation extends ContinuationImpl {
    public Object result;
    /**
     * Setting the sign bit leaves the low bits as they are, so a label of 2 becomes 2 |
     * 0x80000000.
     */
    public int label;
    public final PlayerViewModel model;
    public PlayerViewModel viewModel;
    public PlayerState job;

    public PlayerViewModelContinuation(PlayerViewModel playerViewModel, Continuation continuation) {
        super(continuation);
        this.model = playerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the continuation as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return PlayerViewModel.tryNextStreamFor(this.model, null, this);
    }
}
