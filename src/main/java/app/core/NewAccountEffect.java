/*
 * Coroutine body for a launched effect on the login destination. create copies the captured flag
 * and view model into a fresh instance bound to the given continuation, and invoke runs that
 * instance at once. invokeSuspend clears the view model's inputs only when the screen was opened
 * for a new account. It never suspends and returns Unit.
 */
package app.core;

import com.torbevio.cbplayer.feature.login.LoginViewModel;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * The login destination's effect for its newAccount argument: opened to add an account, the
 * screen starts with empty fields and no messages.
 */
public final class NewAccountEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean isNewAccount;
    public final LoginViewModel viewModel;

    public NewAccountEffect(boolean isNewAccount, LoginViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.isNewAccount = isNewAccount;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new NewAccountEffect(isNewAccount, viewModel, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((NewAccountEffect) create(scope, (Continuation) continuation)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Coroutines.throwOnFailure(result);
        // When false, the fields are left as they are.
        if (isNewAccount) {
            viewModel.clearInputs();
        }
        return UnitValue.INSTANCE;
    }
}
