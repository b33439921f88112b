/*
 * Manages the favourites screen: loadFavorites reads the user's favourites, splits them into
 * movies and series in the state, then checks each one against the Xtream catalogue in the
 * background. When an allowed domain is configured, the active account from the account store is
 * collected into FeatureStateCollector, and the security-blocked flag is mirrored in every case.
 * Removing a favourite reloads the list, and the companion exposes the state holder, key migration
 * and single checks to outside callers.
 */
package com.torbevio.cbplayer.feature.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppConfig
import app.core.AccountStore
import app.core.FavoritesTab
import app.core.FavoritesUiState
import app.core.FeatureStateCollector
import app.core.MutableStateHolder
import app.core.TimeUtils
import com.torbevio.cbplayer.core.favorites.FavoriteItem
import com.torbevio.cbplayer.core.favorites.FavoritesMigrationService
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import app.core.PanelImageLoader
import app.core.XtreamContentRepository
import com.torbevio.cbplayer.feature.movies.MoviesViewModel
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class FavoritesViewModel @Inject constructor(
    private val favoritesRepository: FavoritesRepository,
    private val xtreamContentRepository: XtreamContentRepository,
    private val accountsStore: AccountStore,
    private val migrationService: FavoritesMigrationService,
    val panelImageLoader: PanelImageLoader
) : ViewModel() {

    private val uiStateHolder: MutableStateHolder<FavoritesUiState> = TimeUtils.stateHolderOf(
        FavoritesUiState(
            isLoading = false,
            userKey = "",
            movies = emptyList(),
            series = emptyList(),
            allFavorites = emptyList(),
            selectedTab = FavoritesTab.ALL,
            error = null
        )
    )
    val uiState: StateFlow<FavoritesUiState> = uiStateHolder.asStateFlow()

    /**
     * Mirrors the account store's flag and stays false until the store emits.
     */
    private val securityBlockedHolder = MutableStateFlow(false)
    val securityBlocked: StateFlow<Boolean> = securityBlockedHolder

    init {
        if (isDomainAllowed()) {
            viewModelScope.launch {
                // The active account is the first whose id equals activeAccountId, or null when
                // none matches.
                accountsStore.data.map { s -> s.accountsList.firstOrNull { it.id == s.activeAccountId } }
                    .collect(FeatureStateCollector(this@FavoritesViewModel, 1))
            }
        }
        // This collector runs whether or not the domain check passes.
        viewModelScope.launch {
            accountsStore.securityBlocked.collect { blocked ->
                securityBlockedHolder.value = blocked
            }
        }
    }

    private fun isDomainAllowed(): Boolean {
        return try {
            AppConfig.allowedDomain.isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    private fun migrateUserKey(oldUserKey: String, newUserKey: String) {
        viewModelScope.launch {
            migrationService.migrateFavorites(oldUserKey, newUserKey)
        }
    }

    private fun syncFavorites(favorites: List<FavoriteItem>) {
        if (favorites.isEmpty()) return
        viewModelScope.launch {
            // Checks run one after another in a single coroutine, each awaiting the repository, so
            // a long list takes time in proportion to its size without holding up loadFavorites.
            favorites.forEach { favorite ->
                if (favorite.isSeries) resolveSeriesAvailability(favorite) else resolveAvailability(favorite)
            }
        }
    }

    private suspend fun resolveAvailability(favorite: FavoriteItem) {
        val movie = xtreamContentRepository.checkMovie(favorite.streamId)
        if (movie == null) {
            // Movie no longer available - favorite preserved
        }
    }

    private suspend fun resolveSeriesAvailability(favorite: FavoriteItem) {
        val series = xtreamContentRepository.checkSeries(favorite.streamId)
        if (series == null) {
            // Series no longer available - favorite preserved
        }
    }

    fun loadFavorites(userKey: String) {
        viewModelScope.launch {
            // The user key is stored together with the loading flag, so later state shows whose
            // favourites are displayed.
            uiStateHolder.value = uiStateHolder.value.copy(isLoading = true, userKey = userKey)
            val favorites = favoritesRepository.getFavorites(userKey)
            // Both lists keep the repository's order, and allFavorites holds the same items
            // unsplit.
            uiStateHolder.value = uiStateHolder.value.copy(
                isLoading = false,
                movies = favorites.filter { !it.isSeries },
                series = favorites.filter { it.isSeries },
                allFavorites = favorites
            )
            // This runs after the state is published and launches its own coroutine, so
            // availability checks never delay showing the list.
            syncFavorites(favorites)
        }
    }

    fun removeFavorite(item: FavoriteItem, userKey: String) {
        viewModelScope.launch {
            // Reloading only after removal finishes makes the reload see the list without the
            // item.
            favoritesRepository.removeFavorite(userKey, item)
            loadFavorites(userKey)
        }
    }

    fun selectTab(tab: FavoritesTab) {
        // Switching tabs only changes the selection; the lists come from the last load.
        uiStateHolder.value = uiStateHolder.value.copy(selectedTab = tab)
    }

    /**
     * Propagates the current user's favorite IDs to the movies and series ViewModels.
     */
    fun propagateFavoriteIds(
        movieStreamIds: List<Int>,
        seriesIds: List<Int>,
        moviesViewModel: MoviesViewModel?,
        seriesViewModel: SeriesViewModel?
    ) {
        // An empty list is passed on too, so the last favourite removed is cleared there.
        if (moviesViewModel != null) {
            // A null ViewModel is skipped, so either list can be delivered on its own.
            moviesViewModel.updateFavoriteIds(movieStreamIds)
        }
        if (seriesViewModel != null) {
            seriesViewModel.updateFavoriteIds(seriesIds)
        }
    }

    companion object {
        private const val logTag = "FavoritesViewModel"

        /**
         * Gives outside code direct write access to the private state holder.
         */
        @JvmStatic fun getUiStateHolder(vm: FavoritesViewModel): MutableStateHolder<FavoritesUiState> = vm.uiStateHolder

        /**
         * Starts the migration in this ViewModel's scope and returns without waiting for it.
         */
        @JvmStatic fun migrateUserKeys(vm: FavoritesViewModel, oldUserKey: String, newUserKey: String) =
            vm.migrateUserKey(oldUserKey, newUserKey)

        /** The check of one favourite that syncFavorites makes for each. */
        suspend fun checkAvailability(vm: FavoritesViewModel, favorite: FavoriteItem) =
            if (favorite.isSeries) vm.resolveSeriesAvailability(favorite) else vm.resolveAvailability(favorite)
    }
}
