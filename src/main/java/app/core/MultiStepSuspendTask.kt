/*
 * Runs one of five suspend actions chosen by kind, each using delayMs as its value and casting
 * payload or input to the type that kind needs, so a mismatched object throws ClassCastException.
 * Kind 1 returns a rebuilt crash-detection state, and every other kind returns Unit.
 */
package app.core

import com.torbevio.cbplayer.core.cache.LoadingCrashDetectionState
import kotlinx.coroutines.delay

class MultiStepSuspendTask(
    val kind: Int,
    val label: Int,
    val delayMs: Long,
    val payload: Any?,
) {
    suspend fun run(input: Any?): Any? =
        when (kind) {
            0 -> {
                val watchdog = payload as ProgressOwner
                watchdog.tracker.record(delayMs)
                Unit
            }
            // Example: label 0 gives attempt count 1, and since nextLabel is at least 1 for any
            // non-negative label, markRepeated is called.
            1 -> {
                val current = input as LoadingCrashDetectionState
                val nextLabel = label + 1
                (current.toBuilder() as LoadingCrashStateBuilder).apply {
                    setLoading(false)
                    setAttemptCount(nextLabel)
                    setTimestampMs(delayMs)
                    if (nextLabel >= 1) markRepeated()
                }.build()
            }
            2 -> {
                val monitor = payload as MonitorOwner
                monitor.monitor.update(delayMs)
                Unit
            }
            3 -> {
                val store = payload as CommandStore
                store.dispatch(LongCommand(delayMs), CommandSources.background)
                Unit
            }
            else -> {
                // The wait is split into delayMs minus 1 and then 1 ms, about delayMs in total,
                // before any stored continuation is resumed with a TimeoutElapsedException.
                delay(delayMs - 1L)
                delay(1L)
                val restart = payload as TimeoutWaiter
                restart.continuation?.resumeWith(Result.failure(TimeoutElapsedException(delayMs)))
                Unit
            }
        }
}
