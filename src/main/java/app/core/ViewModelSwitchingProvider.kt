package app.core

import androidx.lifecycle.ViewModel
import com.torbevio.cbplayer.feature.continuewatching.ContinueWatchingViewModel
import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import javax.inject.Provider

/** Builds the view model that [id] names (see ViewModelMapProvider) with its constructor arguments. */
class ViewModelSwitchingProvider(
    val appComponent: AppComponentImpl,
    val mapProvider: ViewModelMapProvider,
    val id: Int
) : Provider<ViewModel> {
    override fun get(): ViewModel = when (id) {
        0 -> ContentDetailsViewModel(appComponent.xtreamContentRepository, appComponent.accountsStore, appComponent.playbackHistoryStore)
        1 -> ContinueWatchingViewModel(appComponent.accountsStore, appComponent.playbackHistoryStore, appComponent.panelImageLoader)
        3 -> EpisodeSelectionViewModel(appComponent.xtreamContentRepository, appComponent.accountsStore, appComponent.playbackHistoryStore)
        9 -> MoviesViewModel(appComponent.xtreamContentRepository, appComponent.brandingRepository, appComponent.playerSettingsStore, appComponent.panelImageLoader)
        13 -> SeriesViewModel(appComponent.xtreamContentRepository, appComponent.brandingRepository, appComponent.playerSettingsStore, appComponent.panelImageLoader)
        else -> throw AssertionError(id)
    }
}
