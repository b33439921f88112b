package com.torbevio.cbplayer.feature.movies

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.Movie
import app.core.BrandingRepository
import app.core.CategoryItem
import app.core.MoviesCategoryCollector
import app.core.MoviesViewModelTask
import app.core.MoviesRepository
import app.core.MoviesUiState
import app.core.MutableStateHolder
import app.core.PanelImageLoader
import app.core.PlayerSettingsStore
import app.core.PlayerState
import app.core.TimeUtils
import app.core.XtreamContentRepository
import app.core.isAdultCategory
import app.core.movieDetails
import app.core.resourceFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The movies screen: the panel's categories, the movies of the selected one, a search over them,
 * parental locks on categories and the favourite marks.
 */
@HiltViewModel
class MoviesViewModel @Inject constructor(
    private val xtreamContentRepository: XtreamContentRepository,
    private val brandingRepository: BrandingRepository,
    private val playerSettingsStore: PlayerSettingsStore,
    val panelImageLoader: PanelImageLoader
) : ViewModel() {

    private val moviesRepository = MoviesRepository(xtreamContentRepository)

    private val stateHolder: MutableStateHolder<MoviesUiState> = TimeUtils.stateHolderOf(MoviesUiState())
    val uiState: StateFlow<MoviesUiState> = stateHolder.asStateFlow()

    val securityAlert = MutableStateFlow(false)

    /** Every movie of the panel, in its order. */
    private var allMovies: List<Movie> = emptyList()
    private var moviesLoaded = false

    /** Movies with their plot, by stream id, as get_vod_info gave them. */
    private val detailsCache = ConcurrentHashMap<Int, PlayerState>()

    init {
        // MoviesViewModelTask: 2 the categories, 3 the movies, 4 the branding, 1 the security check, 5 the movies' flow.
        stateHolder.update { it.copy(isLoading = true) }
        for (mode in listOf(2, 3, 4, 1, 5)) viewModelScope.launch { MoviesViewModelTask(this@MoviesViewModel, mode)(this) }
    }

    private suspend fun loadCategories() {
        resourceFlow {
            xtreamContentRepository.getMovieCategories().getOrThrow().map { CategoryItem(it.categoryId, it.categoryName) }
        }.collect(MoviesCategoryCollector(this))
    }

    private suspend fun loadContent() = moviesRepository.refresh()

    /** All movies as the panel listed them; the selected category's list is taken from them. */
    fun setAllMovies(movies: List<Movie>) {
        allMovies = movies
        moviesLoaded = true
        stateHolder.update { it.copy(totalCount = movies.size) }
        refreshItems()
    }

    fun setError(message: String) {
        stateHolder.update { it.copy(isLoading = false, error = message) }
    }

    /** The ids of the categories locked by parental control: adult names when auto-block is on, and the blocked ids. */
    private fun applyFilters(categories: List<*>, parentalEnabled: Boolean, autoBlockAdult: Boolean, blockedIds: Set<*>): Set<String> {
        if (!parentalEnabled) return emptySet()
        return categories.filterIsInstance<CategoryItem>()
            .filter { it.id in blockedIds || (autoBlockAdult && isAdultCategory(it.name)) }
            .map { it.id }.toSet()
    }

    private fun applyParentalPin(pin: String) {
        stateHolder.update { it.copy(parentalPin = pin) }
    }

    /** Selects the category [id]; a locked one asks for the PIN first. */
    fun selectCategoryById(id: String) {
        val s = stateHolder.value
        val category = s.categories.firstOrNull { it.id == id } ?: return
        if (id in s.blockedIds && id !in s.unlockedIds) {
            stateHolder.update { it.copy(showPinDialog = true, pendingCategory = category, pinError = false) }
            return
        }
        stateHolder.update {
            it.copy(selected = category, selectedCategory = id, selectedIndex = it.categories.indexOf(category))
        }
        refreshItems()
    }

    /** Opens the pending locked category when [pin] is the parental PIN. */
    fun submitPin(pin: String) {
        val s = stateHolder.value
        val pending = s.pendingCategory ?: return
        if (pin.isEmpty() || pin != s.parentalPin) {
            stateHolder.update { it.copy(pinError = true) }
            return
        }
        stateHolder.update {
            it.copy(showPinDialog = false, pendingCategory = null, pinError = false, unlockedIds = it.unlockedIds + pending.id)
        }
        selectCategoryById(pending.id)
    }

    fun dismissPinDialog() {
        stateHolder.update { it.copy(showPinDialog = false, pendingCategory = null, pinError = false) }
    }

    fun onSearchQueryChange(query: String) {
        stateHolder.update { it.copy(searchQuery = query) }
        refreshItems()
    }

    /** The selected category's movies (all allowed ones for "all"), and those the search leaves. */
    private fun refreshItems() {
        val s = stateHolder.value
        val category = s.selected ?: return
        val locked = s.blockedIds - s.unlockedIds
        val items = if (category.id == CategoryItem.ALL_ID) allMovies.filter { it.categoryId !in locked }
        else allMovies.filter { it.categoryId == category.id }
        val query = s.searchQuery.trim()
        stateHolder.update {
            it.copy(
                isLoading = !moviesLoaded, items = items,
                searchResults = if (query.isEmpty()) items else items.filter { m -> m.name.contains(query, ignoreCase = true) }
            )
        }
    }

    fun updateFavoriteIds(ids: List<Int>) {
        stateHolder.update { it.copy(favoriteIds = ids.toSet()) }
    }

    fun findMovie(streamId: Int): Movie? =
        allMovies.firstOrNull { it.streamId == streamId } ?: (detailsCache[streamId]?.source as? Movie)

    /** The movie's details with its plot once they were loaded, else null. */
    fun toDetails(movie: Movie): PlayerState? = detailsCache[movie.streamId]

    /** Loads the movie's details (get_vod_info) into the cache. */
    private suspend fun loadMovieDetails(item: Movie): PlayerState =
        xtreamContentRepository.movieDetails(item.streamId, item).also { detailsCache[item.streamId] = it }

    companion object {
        @JvmStatic fun getStateHolder(vm: MoviesViewModel): MutableStateHolder<MoviesUiState> = vm.stateHolder
        @JvmStatic fun mutableUiState(vm: MoviesViewModel): MutableStateHolder<*> = vm.stateHolder
        @JvmStatic fun getState(vm: MoviesViewModel): MutableStateHolder<MoviesUiState> = vm.stateHolder
        @JvmStatic fun getMoviesRepository(vm: MoviesViewModel): MoviesRepository = vm.moviesRepository
        @JvmStatic fun getBrandingRepository(vm: MoviesViewModel): BrandingRepository = vm.brandingRepository
        @JvmStatic fun getSecurityAlert(vm: MoviesViewModel): MutableStateFlow<Boolean> = vm.securityAlert
        @JvmStatic fun allMovies(vm: MoviesViewModel): Iterable<Movie> = vm.allMovies
        @JvmStatic suspend fun loadCategories(vm: MoviesViewModel) = vm.loadCategories()
        @JvmStatic suspend fun loadContent(vm: MoviesViewModel) = vm.loadContent()
        @JvmStatic suspend fun loadMovieDetails(vm: MoviesViewModel, item: Movie?): PlayerState? = item?.let { vm.loadMovieDetails(it) }
        @JvmStatic fun applyFilters(vm: MoviesViewModel, categories: List<*>, parentalEnabled: Boolean, autoBlockAdult: Boolean, blockedIds: Set<*>): Set<String> =
            vm.applyFilters(categories, parentalEnabled, autoBlockAdult, blockedIds)
        @JvmStatic fun applyParentalPin(vm: MoviesViewModel, pin: String) = vm.applyParentalPin(pin)
        @JvmStatic fun selectCategoryById(vm: MoviesViewModel, id: String) = vm.selectCategoryById(id)
    }
}
