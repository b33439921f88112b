package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposablesKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Compose's compiled calls as the navigation bodies make them: the steps of an inlined layout node
 * (the composite key hash, the applier check, setting the key hash, running the modifier materializer).
 */
public final class ComposeHelpers {
    private ComposeHelpers() {
    }

    public static int getCurrentCompositeKeyHash(Composer composer, int changed) {
        return ComposablesKt.getCurrentCompositeKeyHash(composer, changed);
    }

    public static void invalidApplier() {
        ComposablesKt.invalidApplier();
    }

    public static void applyKeyHash(int hash, Composer composer, int value, Function2 setter) {
        composer.updateRememberedValue(hash);
        composer.apply(value, setter);
    }

    public static void invokeMaterializer(int changed, Function3 materializer, Object updater, Composer composer, int groupKey) {
        materializer.invoke(updater, composer, changed);
        composer.startReplaceableGroup(groupKey);
    }
}
