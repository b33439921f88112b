package app.core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/*
 * The names the files give to kotlinx.coroutines: each hands on to the library.
 */

/** A kotlinx [CoroutineScope] as the merged lambdas cast their receiver to it. */
interface CoroutineScopeOwner : CoroutineScope

/** The scope [Scopes.createScope] makes: `CoroutineScope(context)`. */
interface LaunchScope : CoroutineScopeOwner

object Scopes {
    @JvmStatic fun createScope(context: CoroutineContext): LaunchScope = ScopeOwner(CoroutineScope(context).coroutineContext)
}

internal class ScopeOwner(override val coroutineContext: CoroutineContext) : LaunchScope

typealias TaskScope = CoroutineScope
typealias PlaybackJob = Job

/**
 * `kotlinx.coroutines.launch` and `withContext`. The block runs with its scope as a
 * [CoroutineScopeOwner], the type the merged lambdas cast it to. The mask of the compiled
 * `launch$default` call is not needed: the context is [EmptyCoroutineContext] when null, and the
 * start is always the default. Kotlin callers pass either a suspend lambda class or one of the
 * compiled Java suspend lambdas (a SuspendLambda that is a `Function2`).
 */
object Launchers {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScopeOwner.() -> Unit, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { ScopeOwner(coroutineContext).block() }

    @JvmStatic
    @JvmName("launchCompiled")
    @Suppress("UNCHECKED_CAST")
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: (Any?, Any?) -> Any?, mask: Int): Job =
        launch(scope, context, block as suspend CoroutineScopeOwner.() -> Unit, mask)

    /** The result has the type the caller expects, as the compiled call's Object result had. */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScopeOwner.() -> Any?): T =
        kotlinx.coroutines.withContext(context) { ScopeOwner(coroutineContext).block() } as T
}

/** [Dispatchers] under the names the files use: `IO`/`io`, and `BACKGROUND`/`background` for Default. */
object AppDispatchers {
    @JvmField val IO: CoroutineDispatcher = Dispatchers.IO
    @JvmField val io: CoroutineDispatcher = IO
    @JvmField val BACKGROUND: CoroutineDispatcher = Dispatchers.Default
    @JvmField val background: CoroutineDispatcher = BACKGROUND
}

/** kotlin.jvm.internal.Ref.ObjectRef as `first()` fills it: the element found. */
class ResultHolder {
    @JvmField var result: Any? = null
}

/** kotlinx's AbortFlowException: thrown by `first()`'s collector to stop the flow once it has the element. */
class SuspendSignal(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed")
