package app.core

import kotlinx.coroutines.flow.StateFlow

/** A switch a screen watches: while [enabled] is true the screen acts on it. */
class EnabledSetting(val enabled: StateFlow<Boolean>)
