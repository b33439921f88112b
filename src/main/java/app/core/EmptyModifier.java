package app.core;

public final class EmptyModifier implements ModifierElement {
    public static final EmptyModifier Instance = new EmptyModifier();

    @Override
    public final boolean all(UnaryAction predicate) {
        return true;
    }

    @Override
    public final Object foldIn(Object initial, BinaryFunction operation) {
        return initial;
    }

    @Override
    public final ModifierElement then(ModifierElement other) {
        return other;
    }

    @Override
    public final String toString() {
        return "Modifier";
    }
}
