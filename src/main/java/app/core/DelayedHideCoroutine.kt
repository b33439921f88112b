package app.core

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedHideCoroutine(private val visibleState: MutableState<Boolean>) {
    suspend fun run() {
        // Resets the flag three seconds after it was set
        if (visibleState.value) {
            // Does nothing if the flag is already false. A cancellation during the delay leaves it
            // true.
            delay(3000L)
            visibleState.value = false
        }
    }
}
