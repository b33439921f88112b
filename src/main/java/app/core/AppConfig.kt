package app.core

import com.torbevio.cbplayer.BuildConfig

/** The app's backend, from the build's BACKEND_URL setting; empty means no backend is configured. */
object AppConfig {
    val allowedDomain: String
        get() = BuildConfig.BACKEND_URL
}
