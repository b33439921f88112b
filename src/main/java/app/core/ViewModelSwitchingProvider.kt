/*
 * Turns an integer id into a freshly built feature view model and implements Provider for that
 * lookup. Every constructor argument is read from the app component when get() runs. Only one case
 * reaches back through the map provider, and that is for the owner's SavedStateHandle.
 */
package app.core

import androidx.lifecycle.ViewModel
import com.torbevio.cbplayer.feature.continuewatching.ContinueWatchingViewModel
import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel
import com.torbevio.cbplayer.feature.details.ContentDetailsViewModel
import com.torbevio.cbplayer.feature.episodes.EpisodeSelectionViewModel
import com.torbevio.cbplayer.feature.favorites.FavoritesViewModel
import com.torbevio.cbplayer.feature.livetv.LiveFavoritesViewModel
import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.player.PlayerViewModel
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import com.torbevio.cbplayer.feature.player.osd.OsdViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import com.torbevio.cbplayer.feature.login.LoginViewModel
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import com.torbevio.cbplayer.feature.splash.SplashViewModel
import com.torbevio.cbplayer.feature.sports.SportsViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import javax.inject.Provider

/** Builds the view model that [id] names (see ViewModelMapProvider) with its constructor arguments. */
class ViewModelSwitchingProvider(
    val appComponent: AppComponentImpl,
    val mapProvider: ViewModelMapProvider,
    val id: Int
) : Provider<ViewModel> {
    /**
     * Every call builds a new instance, and nothing here caches it. An id outside 0 to 16 reaches
     * the else branch and throws an AssertionError that carries the id.
     */
    override fun get(): ViewModel = when (id) {
        // Details and episode selection (id 3) take the same three arguments: the content
        // repository, the accounts store and the playback history store.
        0 -> ContentDetailsViewModel(appComponent.xtreamContentRepository, appComponent.accountsStore, appComponent.playbackHistoryStore)
        1 -> ContinueWatchingViewModel(appComponent.accountsStore, appComponent.playbackHistoryStore, appComponent.panelImageLoader)
        // run makes appComponent the receiver, so the bare names in the long argument lists below
        // are its properties.
        2 -> appComponent.run {
            DashboardViewModel(brandingRepository, xtreamContentRepository, tmdbRepository, appUpdateApi, deviceCapabilityDetector,
                playerSettingsStore, panelSnapshotStore, favoritesRepository, favoritesMigrationService, favoritesBackupService,
                accountsStore, notificationRepository, macAddressUtil, context, panelImageLoader, xtreamCatalogSync)
        }
        3 -> EpisodeSelectionViewModel(appComponent.xtreamContentRepository, appComponent.accountsStore, appComponent.playbackHistoryStore)
        4 -> appComponent.run {
            FavoritesViewModel(favoritesRepository, xtreamContentRepository, accountsStore, favoritesMigrationService, panelImageLoader)
        }
        5 -> LiveFavoritesViewModel(appComponent.liveFavoritesStore, appComponent.accountsStore)
        // The live player and the general player (id 11) both take exoPlayerPool from the app
        // component.
        6 -> appComponent.run { LivePlayerViewModel(xtreamContentRepository, liveStore, exoPlayerPool, liveFavoritesStore, accountsStore) }
        7 -> appComponent.run { LiveTVViewModel(xtreamContentRepository, networkRepository, liveStore, accountsStore, playerSettingsStore) }
        8 -> appComponent.run {
            // Login and settings (id 14) both receive vpnController and tmdbRepository from the
            // same app component properties.
            LoginViewModel(authRepository, brandingRepository, macAddressUtil, tmdbRepository, xtreamContentRepository, xtreamCatalogSync,
                deviceCapabilityDetector, provisionService, accountsStore, panelImageLoader, vpnController, loginReportCollector)
        }
        9 -> MoviesViewModel(appComponent.xtreamContentRepository, appComponent.brandingRepository, appComponent.playerSettingsStore, appComponent.panelImageLoader)
        10 -> appComponent.run { OsdViewModel(xtreamContentRepository, liveStore, liveFavoritesStore, accountsStore) }
        11 -> appComponent.run {
            PlayerViewModel(xtreamContentRepository, accountsStore, playbackHistoryStore, playerSettingsStore, exoPlayerPool)
        }
        12 -> appComponent.run {
            // This is the only case that uses mapProvider. It takes the SavedStateHandle of
            // mapProvider's owner rather than anything from the app component.
            PostLoginLoadingViewModel(mapProvider.owner.savedStateHandle, xtreamCatalogSync, tmdbRepository, brandingRepository, networkRepository,
                liveStore, vodStore, seriesStore, metaStore, crashDetectionStore, deviceCapabilityDetector, playerSettingsStore, accountsStore,
                notificationRepository, macAddressUtil, panelImageLoader)
        }
        13 -> SeriesViewModel(appComponent.xtreamContentRepository, appComponent.playerSettingsStore, appComponent.panelImageLoader, appComponent.favoritesRepository)
        // Id 15 sits before 14. Each branch is compared with id by value, so the order of the
        // branches does not change which view model is built.
        15 -> appComponent.run {
            SplashViewModel(brandingRepository, authRepository, provisionService, accountsStore, macAddressUtil, tmdbRepository,
                xtreamCatalogSync, appUpdateApi, favoritesBackupService, favoritesRepository, context, panelImageLoader,
                loginReportCollector, notificationRepository)
        }
        14 -> appComponent.run {
            SettingsViewModel(
                authRepository, brandingRepository, appUpdateApi, okHttpClient, playerSettingsStore, xtreamContentRepository,
                xtreamCatalogSync, metaStore, vodStore, seriesStore, liveStore, tmdbRepository, accountsStore, provisionService,
                macAddressUtil, context, panelImageLoader, vpnController
            )
        }
        // Sports takes only the branding repository, and it is the highest id handled.
        16 -> SportsViewModel(appComponent.brandingRepository)
        else -> throw AssertionError(id)
    }
}
