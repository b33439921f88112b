package app.core;

import androidx.compose.runtime.MonotonicFrameClock;

public abstract class MonotonicFrameClockKt2 {

    // Reads the key once when the class is initialized.
    static {
        MonotonicFrameClock.Key key = MonotonicFrameClock.Key;
    }

    public static CoroutineContextKey getKey(MonotonicFrameClock monotonicFrameClock) {
        return getKeyFor(monotonicFrameClock);
    }

    /**
     * The argument is never read; every clock maps to the single MonotonicFrameClock.Key.
     */
    public static CoroutineContextKey getKeyFor(MonotonicFrameClock monotonicFrameClock) {
        return MonotonicFrameClock.Key;
    }
}
