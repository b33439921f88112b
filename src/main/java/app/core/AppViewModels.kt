package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel

/** The destination's view model of type [T], served by the app's view-model factory. */
@Composable
inline fun <reified T : ViewModel> appViewModel(): T = viewModel(factory = ViewModelFactories.createFactory(null, currentComposer))
