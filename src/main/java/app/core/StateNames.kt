@file:OptIn(ExperimentalForInheritanceCoroutinesApi::class)

package app.core

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/*
 * The names the files give to kotlinx.coroutines.flow state and to androidx.lifecycle view models.
 */

typealias BaseViewModel = ViewModel
typealias StateHandle = SavedStateHandle

/** A [StateFlow] under the name the files use. */
interface StateHolder<T> : StateFlow<T>

/**
 * A [MutableStateFlow]; MutableValueFlow, MutableStateValue and StateFlowStore are its other names.
 * `updateState(null, v)` (and `setValue(null, v)`) is the compiled `value = v`.
 */
interface MutableStateHolder<T> : StateHolder<T>, MutableStateFlow<T> {
    fun updateState(expected: Any?, newValue: T)
}
interface MutableValueFlow<T> : MutableStateHolder<T> {
    fun setValue(expected: Any?, newValue: T)
}
interface MutableStateValue<T> : MutableStateHolder<T>
interface StateFlowStore<T> : MutableStateHolder<T>

/**
 * The one state holder behind all those names, handing on to a [MutableStateFlow]. As in
 * StateFlowImpl.updateState, a null expected value sets the value unconditionally.
 */
class StateHolderImpl private constructor(private val flow: MutableStateFlow<Any?>) :
    MutableValueFlow<Any?>, MutableStateValue<Any?>, StateFlowStore<Any?>, MutableStateFlow<Any?> by flow {
    constructor(initial: Any?) : this(MutableStateFlow(initial))

    override fun updateState(expected: Any?, newValue: Any?) {
        if (expected == null) flow.value = newValue else flow.compareAndSet(expected, newValue)
    }

    override fun setValue(expected: Any?, newValue: Any?) = updateState(expected, newValue)

    companion object {
        /** A holder that writes through to an existing [flow]. */
        @Suppress("UNCHECKED_CAST")
        fun of(flow: MutableStateFlow<*>) = StateHolderImpl(flow as MutableStateFlow<Any?>)
    }
}

/** `flow.asStateFlow()`. */
class ReadOnlyStateHolder<T>(flow: MutableStateFlow<T>) : StateHolder<T>, StateFlow<T> by flow.asStateFlow()

/** A [FlowCollector] as the collector classes implement it. */
interface ResultCollector : FlowCollector<Any?>

object ViewModelScopes {
    @JvmStatic fun scopeOf(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope
    @JvmStatic fun favoritesIcon(): ImageVector = Icons.Filled.Favorite
    @JvmStatic fun favorites(): ImageVector = favoritesIcon()
}
