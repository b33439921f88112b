/*
 * Holds a single shared instance that has no state or behavior of its own.
 */
package app.core;

public final class DefaultHolder {
    public static final DefaultHolder Instance = new DefaultHolder();
}
