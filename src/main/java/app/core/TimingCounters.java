/*
 * Holds an empty sample list, a fixed capacity of 5, and start and end times that start at zero.
 */
package app.core;

import java.util.ArrayList;

public final class TimingCounters {
    public final ArrayList samples = new ArrayList<>();
    public final int capacity;
    public long startTime;
    public long endTime;

    public TimingCounters() {
        capacity = 5;
        startTime = 0L;
        endTime = 0L;
    }
}
