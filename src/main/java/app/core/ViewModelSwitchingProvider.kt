package app.core

import androidx.lifecycle.ViewModel
import com.torbevio.cbplayer.feature.continuewatching.ContinueWatchingViewModel
import javax.inject.Provider

/** Builds the view model that [id] names (see ViewModelMapProvider) with its constructor arguments. */
class ViewModelSwitchingProvider(
    val appComponent: AppComponentImpl,
    val mapProvider: ViewModelMapProvider,
    val id: Int
) : Provider<ViewModel> {
    override fun get(): ViewModel = when (id) {
        1 -> ContinueWatchingViewModel(appComponent.accountsStore, appComponent.playbackHistoryStore, appComponent.panelImageLoader)
        else -> throw AssertionError(id)
    }
}
