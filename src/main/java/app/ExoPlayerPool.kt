package app

import android.content.Context
import android.os.Looper
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory

/**
 * The app's ExoPlayers. [acquire] hands out an idle player or builds one on the calling thread for
 * the main looper, without dispatching anywhere, so a caller that blocks the main thread while it
 * asks (PlayerScreen's runBlocking) gets its player at once. [release] stops a player and keeps it
 * for the next [acquire].
 */
class ExoPlayerPool(private val context: Context) {
    private val idle = ArrayDeque<ExoPlayer>()

    /** Each request gets a new HTTP source, made with the user agent [StreamHeaders] holds then. */
    private val httpSource = DataSource.Factory {
        DefaultHttpDataSource.Factory()
            .setUserAgent(StreamHeaders.userAgent)
            .setAllowCrossProtocolRedirects(true)
            .createDataSource()
    }

    fun acquire(): ExoPlayer = synchronized(idle) { idle.removeFirstOrNull() } ?: ExoPlayer.Builder(
        context,
        DefaultRenderersFactory(context).setEnableDecoderFallback(true),
    )
        .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpSource)))
        .setLooper(Looper.getMainLooper())
        .build()

    fun release(player: ExoPlayer) {
        player.stop()
        player.clearMediaItems()
        synchronized(idle) { idle.addLast(player) }
    }
}
