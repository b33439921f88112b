package com.torbevio.cbplayer

import android.app.Application
import app.core.AppComponentImpl

/** The Application: creates the app's component, which holds the singletons, once. */
class CBPlayerApp : Application() {
    lateinit var component: AppComponentImpl
        private set

    override fun onCreate() {
        super.onCreate()
        component = AppComponentImpl(this)
    }
}
