package app.core

import android.content.Context
import coil.ImageLoader
import okhttp3.OkHttpClient

/** The Coil image loader for the panel's and TMDB's artwork, on the app's HTTP client. */
class PanelImageLoader(val context: Context, okHttpClient: OkHttpClient) :
    ImageLoader by ImageLoader.Builder(context).okHttpClient(okHttpClient).crossfade(true).build()
