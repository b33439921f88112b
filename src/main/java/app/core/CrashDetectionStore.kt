package app.core

import android.content.Context
import com.torbevio.cbplayer.core.cache.LoadingCrashDetectionState
import kotlinx.coroutines.flow.first

typealias LoadingCrashStateBuilder = LoadingCrashDetectionState.Builder

fun LoadingCrashStateBuilder.markRepeated(): LoadingCrashStateBuilder = setRepeated(true)

/**
 * Marks the post-login content load as running while it runs, so a load that never ended (the app
 * was killed in it) is still marked on the next start.
 */
class CrashDetectionStore(context: Context) :
    ProtoStore<LoadingCrashDetectionState>(context, "loading_crash.pb", LoadingCrashDetectionState.getDefaultInstance()) {

    suspend fun markLoadingStarted() {
        dataStore.updateData { it.toBuilder().setLoading(true).setTimestampMs(System.currentTimeMillis()).build() }
    }

    /** Closes a running load's mark and counts the attempt. */
    suspend fun check() {
        if (!data.first().loading) return
        dataStore.updateData { current ->
            current.toBuilder().apply {
                setLoading(false)
                setAttemptCount(current.attemptCount + 1)
                setTimestampMs(System.currentTimeMillis())
                markRepeated()
            }.build()
        }
    }
}
