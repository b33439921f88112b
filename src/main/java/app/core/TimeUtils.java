/*
 * Gives Java callers three Compose state helpers: a generic state holder, a StateFlow collected as
 * Compose State with the caller's composer, and an Int read from a MutableState.
 */
package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;

import kotlinx.coroutines.flow.StateFlow;

/** MutableStateFlow(value), StateFlow.collectAsState() called with the caller's composer, and an Int state's value. */
public final class TimeUtils {
    private TimeUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> MutableStateHolder<T> stateHolderOf(T value) {
        // The raw cast returns the holder under the caller's T with no checked conversion, which
        // is why the unchecked warning is suppressed.
        return (MutableStateHolder) new StateHolderImpl(value);
    }

    public static <T> State<T> collectAsState(StateFlow<? extends T> flow, Composer composer) {
        return SnapshotStateKt.collectAsState(flow, null, composer, 8, 1);
    }

    public static int getInt(MutableState state) {
        // A state holding null ends in a NullPointerException, and a non-Number value ends in a
        // ClassCastException.
        return ((Number) state.getValue()).intValue();
    }
}
