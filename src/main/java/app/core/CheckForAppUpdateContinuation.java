/*
 * Holds the suspended state of SplashViewModel.checkForAppUpdate: the view model to call back, the
 * last resumed result, a label for the resume point and a saved owner reference. invokeSuspend
 * stores the result and re-enters checkForAppUpdate with this same object, so the call continues
 * from its label.
 */
package app.core;

import com.torbevio.cbplayer.feature.splash.SplashViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CheckForAppUpdateContinuation extends ContinuationImpl {
    public final SplashViewModel viewModel;
    public Object result;
    public int label;
    public SplashViewModel owner;

    public CheckForAppUpdateContinuation(SplashViewModel splashViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = splashViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags a resumed call so checkForAppUpdate reuses this continuation
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.checkForAppUpdate(this);
    }
}
