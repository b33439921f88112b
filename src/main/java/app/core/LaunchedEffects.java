package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Compose's LaunchedEffect(key, block) called with the caller's composer (NavGraphLambda imports it as EffectsKt). */
public final class LaunchedEffects {
    private LaunchedEffects() {
    }

    /** The block gets its scope as the CoroutineScopeOwner the merged lambdas cast it to. */
    public static void LaunchedEffect(Object key, Function2 block, Composer composer, int changed) {
        EffectsKt.LaunchedEffect(key, (Function2) (scope, continuation) ->
                block.invoke(Scopes.createScope(((CoroutineScope) scope).getCoroutineContext()), continuation), composer, changed);
    }
}
