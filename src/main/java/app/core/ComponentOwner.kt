package app.core

import androidx.lifecycle.SavedStateHandle

/** What one view-model request hands the component: the destination's saved state. */
class ComponentOwner(val savedStateHandle: SavedStateHandle)
