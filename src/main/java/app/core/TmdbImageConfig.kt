package app.core

import com.torbevio.cbplayer.BuildConfig

/** Where TMDB images are served: the image base, followed by a size ("w500") and the path. */
object TmdbImageConfig {
    fun imageBaseUrl(): String = BuildConfig.TMDB_URL + "t/p/"
}
