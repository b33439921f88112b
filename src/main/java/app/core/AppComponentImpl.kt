package app.core

import android.content.Context

/** The app's component: creates each singleton once, for the view models that ask for it. */
class AppComponentImpl(val context: Context) {
    val retainedComponent = RetainedComponentImpl(this)
}
