package app.core;

import androidx.compose.runtime.State;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * A destination's effect keyed on a watched value, navigating when the value calls for it: kind 0
 * the settings' parental switch, kinds 1 and 2 the security block of the settings and login
 * screens (the blocked screen closes), kind 3 the login's status (once connected, on to the
 * post-login loading, which becomes the only destination).
 */
public final class NavigateOnChangeEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NavigationController navController;
    public final State state;
    public final int kind;

    public NavigateOnChangeEffect(NavigationController navController, State state, Continuation continuation, int kind) {
        super(2, continuation);
        this.navController = navController;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new NavigateOnChangeEffect(navController, state, continuation, kind);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((NavigateOnChangeEffect) create(scope, (Continuation) continuation)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Coroutines.throwOnFailure(result);
        switch (kind) {
            case 0:
                // The settings' parental switch: the settings decide what it opens.
                break;
            case 1:
            case 2:
                if ((Boolean) state.getValue()) {
                    navController.popBackStack();
                }
                break;
            default:
                if (((LoginUiState) state.getValue()).getStatus() == ConnectionState.CONNECTED) {
                    NavCallbacksKt.navigateClearing(navController, Routes.INSTANCE.postLogin(false));
                }
                break;
        }
        return UnitValue.INSTANCE;
    }
}
