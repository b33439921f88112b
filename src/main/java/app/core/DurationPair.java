/*
 * Immutable pair of start and end longs; the constructor's third int argument is accepted but
 * never stored.
 */
package app.core;

public final class DurationPair {
    public final long startUs;
    public final long endUs;

    public DurationPair(long startUs, long endUs, int i) {
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
