/*
 * Writes the current hour and minute into the shared clock text every 60 seconds until the
 * coroutine is cancelled.
 */
package app.core

import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

class ClockTickerCoroutine(private val clockText: MutableState<String>) {
    suspend fun runTicker() {
        // The first write comes only after a full minute.
        delay(60_000L)
        while(true) {
            val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
            clockText.value = formatter.format(Date())
            delay(60_000L)
        }
    }
}
