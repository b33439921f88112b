package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/*
 * The names the files give to kotlinx.coroutines: each hands on to the library.
 */

/** A kotlinx [CoroutineScope] as the merged lambdas cast their receiver to it. */
interface CoroutineScopeOwner : CoroutineScope

/** The scope [EqualityHelper.createScope] makes: `CoroutineScope(context)`. */
interface LaunchScope : CoroutineScopeOwner

internal class ScopeOwner(override val coroutineContext: CoroutineContext) : LaunchScope

typealias TaskScope = CoroutineScope
typealias PlaybackJob = Job
typealias CoroutineLaunch = Launchers

/**
 * `kotlinx.coroutines.launch` and `withContext`. The block runs with its scope as a
 * [CoroutineScopeOwner], the type the merged lambdas cast it to. The mask of the compiled
 * `launch$default` call is not needed: the context is [EmptyCoroutineContext] when null, and the
 * start is always the default.
 */
object Launchers {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScopeOwner.() -> Unit, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { ScopeOwner(coroutineContext).block() }

    @JvmStatic
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScopeOwner.() -> T): T =
        kotlinx.coroutines.withContext(context) { ScopeOwner(coroutineContext).block() }
}

/** [Launchers] as CoroutineTaskLambda calls it. */
object Launcher {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScopeOwner.() -> Unit, mask: Int): Job =
        Launchers.launch(scope, context, block, mask)
}

/** [Dispatchers] under the names the files use: `IO`/`io`, and `BACKGROUND`/`background` for Default. */
object AppDispatchers {
    @JvmField val IO: CoroutineDispatcher = Dispatchers.IO
    @JvmField val io: CoroutineDispatcher = IO
    @JvmField val BACKGROUND: CoroutineDispatcher = Dispatchers.Default
    @JvmField val background: CoroutineDispatcher = BACKGROUND
}

object DelayUtils {
    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
}

object CoroutineUtils {
    suspend fun <T> first(flow: Flow<T>): T = flow.first()
}

object Suspension {
    @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
