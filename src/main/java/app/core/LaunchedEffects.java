package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;

import kotlin.jvm.functions.Function2;

/** Compose's LaunchedEffect(key, block) called with the caller's composer (NavGraphLambda imports it as EffectsKt). */
public final class LaunchedEffects {
    private LaunchedEffects() {
    }

    public static void LaunchedEffect(Object key, Function2 block, Composer composer, int changed) {
        EffectsKt.LaunchedEffect(key, block, composer, changed);
    }
}
