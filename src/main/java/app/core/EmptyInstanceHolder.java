package app.core;

public final class EmptyInstanceHolder extends HolderBase {
    /**
     * A single shared instance; the class adds no state of its own.
     */
    public static final EmptyInstanceHolder Instance = new EmptyInstanceHolder();
}
