/*
 * Empty modifier that acts as the identity of chaining: then returns the other modifier unchanged,
 * and both folds return the initial value untouched. With no elements to test, all is true and any
 * is false.
 */
package app.core;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class EmptyModifier implements ModifierElement {
    public static final EmptyModifier Instance = new EmptyModifier();

    @Override
    public final boolean all(Function1 predicate) {
        return true;
    }

    @Override
    public final Object foldIn(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final Modifier then(Modifier other) {
        return other;
    }

    @Override
    public final boolean any(Function1 predicate) {
        return false;
    }

    @Override
    public final Object foldOut(Object initial, Function2 operation) {
        return initial;
    }

    @Override
    public final String toString() {
        return "Modifier";
    }
}
