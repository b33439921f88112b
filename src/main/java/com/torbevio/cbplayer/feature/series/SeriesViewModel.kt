/*
 * Keeps all series-screen state in one state holder, exposed read-only as uiState. The init block
 * launches two load tasks. The categories and series they fetch come back through collectors and
 * the companion's static accessors (setAllSeries, setSeriesByCategory, applyFilters,
 * applyParentalPin). Each time the selection, the search query or the grouped series change,
 * refreshItems rebuilds items and searchResults from the selected category, the locks and the
 * query. isLoading only clears once setSeriesByCategory has run.
 */
package com.torbevio.cbplayer.feature.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.Series
import app.core.CategoryItem
import app.core.SeriesFlowCollector
import app.core.SeriesLoadTask
import app.core.SeriesStateCollector
import app.core.SeriesUiState
import app.core.toDetails
import app.core.MutableStateHolder
import app.core.PanelImageLoader
import app.core.PlayerSettingsStore
import app.core.PlayerState
import app.core.TimeUtils
import app.core.XtreamContentRepository
import app.core.isAdultCategory
import app.core.resourceFlow
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The series screen: the panel's categories, the series of the selected one, a search over them,
 * parental locks on categories and the favourite marks.
 */
@HiltViewModel
class SeriesViewModel @Inject constructor(
    private val xtreamContentRepository: XtreamContentRepository,
    private val playerSettingsStore: PlayerSettingsStore,
    val panelImageLoader: PanelImageLoader,
    val favoritesRepository: FavoritesRepository
) : ViewModel() {

    /**
     * The only writable state; uiState is its read-only view for the screen.
     */
    private val stateHolder: MutableStateHolder<SeriesUiState> = TimeUtils.stateHolderOf(SeriesUiState())
    val uiState: StateFlow<SeriesUiState> = stateHolder.asStateFlow()

    /** Every series of the panel, in its order, and by category id. */
    private var allSeries: List<Series> = emptyList()
    /**
     * Keyed by a nullable category id.
     */
    private var seriesByCategory: Map<String?, List<Series>> = emptyMap()
    /**
     * Set only by setSeriesByCategory; refreshItems reports isLoading as its opposite.
     */
    private var seriesLoaded = false

    /** Series as get_series_info gave them, by series id. */
    private val infoCache = ConcurrentHashMap<Int, Series>()

    init {
        // Loading is set before the tasks start, so the first frame already shows it.
        stateHolder.update { it.copy(isLoading = true) }
        // One task per mode, 2 and 3. Both run in viewModelScope and are cancelled when the view
        // model is cleared.
        for (mode in listOf(2, 3)) viewModelScope.launch { SeriesLoadTask(this@SeriesViewModel, null, mode)(this) }
    }

    private suspend fun loadCategories() {
        resourceFlow {
            // getOrThrow turns a failed result into an exception inside the flow, so the collector
            // sees the failure.
            xtreamContentRepository.getSeriesCategories().getOrThrow().map { CategoryItem(it.categoryId, it.categoryName) }
        }.collect(SeriesStateCollector(this))
    }

    private suspend fun loadContent() =
        resourceFlow { xtreamContentRepository.getSeries(null).getOrThrow() }.collect(SeriesFlowCollector(this))

    /** All series as the panel listed them; the selected category's list is taken from them. */
    private fun setAllSeries(series: List<*>) {
        // filterIsInstance drops anything that isn't a Series, so totalCount counts only the kept
        // items.
        allSeries = series.filterIsInstance<Series>()
        stateHolder.update { it.copy(totalCount = allSeries.size) }
    }

    private fun setSeriesByCategory(grouped: Map<*, *>) {
        @Suppress("UNCHECKED_CAST")
        seriesByCategory = grouped as Map<String?, List<Series>>
        // Set before refreshItems so the refresh clears isLoading.
        seriesLoaded = true
        refreshItems()
    }

    /** Loads the series' info (get_series_info) into the cache and into the opened series' details. */
    private suspend fun loadSeriesInfo(id: Int) {
        // A reply without info leaves both the cache and the state alone.
        val series = xtreamContentRepository.getSeriesDetails(id).info ?: return
        infoCache[id] = series
        // Only replaces the details if the opened series is still this one, so a late reply for
        // another series is ignored.
        stateHolder.update { s -> if (s.selectedSeries?.id == id) s.copy(selectedSeries = series.toDetails()) else s }
    }

    /** The ids of the categories locked by parental control: adult names when auto-block is on, and the blocked ids. */
    private fun applyFilters(categories: List<*>, parentalEnabled: Boolean, autoBlockAdult: Boolean, blockedIds: Set<*>): Set<String> {
        // With parental control off nothing is locked, even when blockedIds is not empty.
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
        // An unknown id is ignored.
        val category = s.categories.firstOrNull { it.id == id } ?: return
        if (id in s.blockedIds && id !in s.unlockedIds) {
            stateHolder.update { it.copy(showPinDialog = true, pendingCategory = category, pinError = false) }
            return
        }
        stateHolder.update {
            // refreshItems runs after this update because it reads the selection from
            // stateHolder.value.
            it.copy(selected = category, selectedCategory = id, selectedIndex = it.categories.indexOf(category))
        }
        refreshItems()
    }

    /** Opens the pending locked category when [pin] is the parental PIN. */
    fun submitPin(pin: String) {
        val s = stateHolder.value
        val pending = s.pendingCategory ?: return
        // An empty entry is always rejected. A wrong PIN only sets pinError and keeps the dialog
        // open.
        if (pin.isEmpty() || pin != s.parentalPin) {
            stateHolder.update { it.copy(pinError = true) }
            return
        }
        stateHolder.update {
            // The id is unlocked before the call below, so selectCategoryById passes its lock
            // check instead of asking again.
            it.copy(showPinDialog = false, pendingCategory = null, pinError = false, unlockedIds = it.unlockedIds + pending.id)
        }
        selectCategoryById(pending.id)
    }

    fun dismissPinDialog() {
        // Leaves earlier unlocks in place.
        stateHolder.update { it.copy(showPinDialog = false, pendingCategory = null, pinError = false) }
    }

    fun onSearchQueryChange(query: String) {
        stateHolder.update { it.copy(searchQuery = query) }
        refreshItems()
    }

    /** The selected category's series (all allowed ones for "all"), and those the search leaves. */
    private fun refreshItems() {
        val s = stateHolder.value
        // Nothing is shown until a category is selected.
        val category = s.selected ?: return
        val locked = s.blockedIds - s.unlockedIds
        // "All" hides the series of locked categories. Other categories read the grouped map, and
        // a missing key gives an empty list.
        val items = if (category.id == CategoryItem.ALL_ID) allSeries.filter { it.categoryId !in locked }
        else seriesByCategory[category.id].orEmpty()
        // Trimmed, so "  dark " matches a name like "Dark Matter" without regard to case; a blank
        // query keeps every item.
        val query = s.searchQuery.trim()
        stateHolder.update {
            it.copy(
                isLoading = !seriesLoaded, items = items,
                searchResults = if (query.isEmpty()) items else items.filter { m -> m.name.contains(query, ignoreCase = true) }
            )
        }
    }

    fun updateFavoriteIds(ids: List<Int>) {
        // Duplicate ids collapse into the set.
        stateHolder.update { it.copy(favoriteIds = ids.toSet()) }
    }

    /**
     * Checks the full list first, then the info cache; returns null when neither has the id.
     */
    fun findSeries(seriesId: Int): Series? = allSeries.firstOrNull { it.seriesId == seriesId } ?: infoCache[seriesId]

    fun toDetails(series: Series): PlayerState? = series.toDetails()

    companion object {
        // Static accessors that let code outside the class reach the private state and steps.
        @JvmStatic fun getStateHolder(vm: SeriesViewModel): MutableStateHolder<SeriesUiState> = vm.stateHolder
        @JvmStatic fun mutableUiState(vm: SeriesViewModel): MutableStateHolder<*> = vm.stateHolder
        @JvmStatic fun getState(vm: SeriesViewModel): MutableStateHolder<SeriesUiState> = vm.stateHolder
        @JvmStatic fun allSeries(vm: SeriesViewModel): Iterable<Series> = vm.allSeries
        @JvmStatic suspend fun loadCategories(vm: SeriesViewModel) = vm.loadCategories()
        @JvmStatic suspend fun loadContent(vm: SeriesViewModel) = vm.loadContent()
        @JvmStatic fun setAllSeries(vm: SeriesViewModel, series: List<*>) = vm.setAllSeries(series)
        @JvmStatic fun setSeriesByCategory(vm: SeriesViewModel, grouped: Map<*, *>) = vm.setSeriesByCategory(grouped)
        @JvmStatic suspend fun loadSeriesInfo(vm: SeriesViewModel, id: Int) = vm.loadSeriesInfo(id)
        @JvmStatic fun applyFilters(vm: SeriesViewModel, categories: List<*>, parentalEnabled: Boolean, autoBlockAdult: Boolean, blockedIds: Set<*>): Set<String> =
            vm.applyFilters(categories, parentalEnabled, autoBlockAdult, blockedIds)
        @JvmStatic fun applyParentalPin(vm: SeriesViewModel, pin: String) = vm.applyParentalPin(pin)
        @JvmStatic fun selectCategoryById(vm: SeriesViewModel, id: String) = vm.selectCategoryById(id)
    }
}
