/*
 * Both methods return the shared MonotonicFrameClock.Key and ignore the clock passed in; getKey
 * just forwards to getKeyFor.
 */
package app.core;

import androidx.compose.runtime.MonotonicFrameClock;

import kotlin.coroutines.CoroutineContext;

public abstract class MonotonicFrameClockKt2 {

    // Reads the key once when the class is initialized.
    static {
        MonotonicFrameClock.Key key = MonotonicFrameClock.Key;
    }

    public static CoroutineContext.Key getKey(MonotonicFrameClock monotonicFrameClock) {
        return getKeyFor(monotonicFrameClock);
    }

    public static CoroutineContext.Key getKeyFor(MonotonicFrameClock monotonicFrameClock) {
        return MonotonicFrameClock.Key;
    }
}
