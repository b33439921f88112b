package app.core

import androidx.compose.runtime.MutableState
import com.torbevio.cbplayer.core.cache.LiveFavoriteItem
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import java.net.URLEncoder
import kotlin.coroutines.Continuation

/** The live channel under the name the navigation bodies use. */
typealias LiveChannel = app.LiveChannel

/** A callback the live TV destination remembers. */
typealias Callback = () -> Unit

/** Leaving the live player (kind 1) or the live TV screen with its player (kind 0): playback stops. */
class PlayerNavAction(val viewModel: LivePlayerViewModel, val navController: AppNavController, val kind: Int) : () -> Unit {
    override fun invoke() {
        viewModel.stop()
        navController.popBackStack()
    }
}

/** Opens (kind 1) or closes (kind 2) the live TV screen's full player. */
class StateFlagAction(val kind: Int, val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = kind == 1
    }
}

/** The live player destination's start (an effect's block of scope and continuation): plays the channel its route names. */
class StartPlaybackEffect(val viewModel: LivePlayerViewModel, val channel: Channel, completion: Continuation<*>?, val kind: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, continuation: Any?): Any? = viewModel.playChannel(channel)
}

object SharedLambda {
    /** Does nothing: the live TV screen without a player has no player to open. */
    val fallbackAction: () -> Unit = {}
}

/** The live player route for a channel; the destination decodes each argument. */
fun livePlayerRoute(streamId: Int, channelName: String, categoryId: String, directSource: String? = null): String {
    fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
    return "live_player/$streamId?directSource=${encode(directSource ?: "NONE")}&channelName=${encode(channelName)}&categoryId=${encode(categoryId)}"
}

fun livePlayerRoute(item: LiveFavoriteItem) = livePlayerRoute(item.streamId, item.name, item.categoryId)
