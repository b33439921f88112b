/*
 * Checked exception carrying only a message that describes a failed load.
 */
package app.core;

public final class LoadException extends Exception {
    public LoadException(String str) {
        super(str);
    }
}
