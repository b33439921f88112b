package app.core

import androidx.lifecycle.ViewModel
import com.torbevio.cbplayer.feature.livetv.LiveFavoritesViewModel
import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import javax.inject.Provider

/** Builds the view model that [id] names (see ViewModelMapProvider) with its constructor arguments. */
class ViewModelSwitchingProvider(
    val appComponent: AppComponentImpl,
    val mapProvider: ViewModelMapProvider,
    val id: Int
) : Provider<ViewModel> {
    override fun get(): ViewModel = when (id) {
        5 -> LiveFavoritesViewModel(appComponent.liveFavoritesStore, appComponent.accountsStore)
        6 -> appComponent.run { LivePlayerViewModel(xtreamContentRepository, liveStore, exoPlayerPool, liveFavoritesStore, accountsStore) }
        7 -> appComponent.run { LiveTVViewModel(xtreamContentRepository, networkRepository, liveStore, accountsStore) }
        10 -> appComponent.run { OsdViewModel(xtreamContentRepository, liveStore, liveFavoritesStore, accountsStore) }
        else -> throw AssertionError(id)
    }
}
