/*
 * Keeps the live player's OSD state in one flow: categories, each category's channels filtered by
 * the search query, the selected category and entry, the favourite flag and a typed channel
 * number. On creation it reads categories and channels once and groups them. A second coroutine
 * keeps isFavorite matched to the stored favourites for the current channel. The player calls
 * onChannelChanged or onContentChanged to move the selection to the playing channel. Key presses
 * and OsdEvent values lead to the same state changes.
 */
package com.torbevio.cbplayer.feature.player.osd

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AccountsStore
import app.core.Channel
import app.core.LiveFavoritesStore
import app.core.LiveStore
import app.core.OsdEntry
import app.core.OsdEvent
import app.core.OsdGroup
import app.core.OsdUiState
import app.core.PlayableContent
import app.core.XtreamContentRepository
import app.core.activeFavorites
import app.core.liveChannels
import app.core.setFavorite
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The live player's OSD: the channel list by category, channel search, programme panel, typed number. */
class OsdViewModel(
    private val repository: XtreamContentRepository,
    private val liveStore: LiveStore,
    private val favoritesStore: LiveFavoritesStore,
    private val accountsStore: AccountsStore,
) : ViewModel() {
    /**
     * Private writable flow; uiState exposes it read-only.
     */
    private val state = MutableStateFlow(OsdUiState())
    val uiState: StateFlow<OsdUiState> = state
    /**
     * entries and groups are filled once in init and reused by every regroup. Before that they are
     * empty, so an early search groups nothing.
     */
    private var entries: List<OsdEntry> = emptyList()
    private var groups: List<OsdGroup> = emptyList()
    /**
     * The pending job that clears the typed number, kept so a new number can cancel it.
     */
    private var numberJob: Job? = null

    init {
        viewModelScope.launch {
            // first() takes only the store's current snapshot, so later category changes are not
            // picked up here.
            groups = liveStore.data.first().categoriesList.map { OsdGroup(it.categoryId, it.categoryName) }
            // A channel without a category gets the key "", so groupBy files it under the empty
            // key.
            entries = repository.liveChannels(liveStore).map { OsdEntry(it.streamId, it.categoryId.orEmpty(), it) }
            // Runs only after both lists are set, so the grouping never sees one list loaded and
            // the other empty.
            regroup()
        }
        // Each emitted favourites list sets isFavorite by checking whether it holds the channel
        // shown at that moment.
        viewModelScope.launch {
            favoritesStore.activeFavorites(accountsStore).collect { list ->
                state.update { s -> s.copy(isFavorite = list.any { it.streamId == s.channel?.streamId }) }
            }
        }
    }

    private fun regroup() {
        // groupEntries trims the query, and contains("") matches every name, so an empty or blank
        // query keeps all channels.
        val (grouped, byGroup) = groupEntries(entries, groups, state.value.searchQuery)
        // An existing selection is kept; only a null selectedGroupKey falls back to the first
        // group.
        state.update { it.copy(groups = grouped, entriesByGroup = byGroup, selectedGroupKey = it.selectedGroupKey ?: grouped.firstOrNull()?.key) }
    }

    /** The categories, and the channels matching [query] by category. */
    fun groupEntries(entries: List<OsdEntry>, groups: List<OsdGroup>, query: String): Pair<List<OsdGroup>, Map<String, List<OsdEntry>>> =
        groups to entries.filter { it.channel.name.contains(query.trim(), ignoreCase = true) }.groupBy { it.groupKey }

    fun onChannelChanged(channel: Channel) {
        state.update {
            // A channel with a null categoryId keeps the previous category. Resetting
            // channelNumber to 0 hides a typed number once the channel changes.
            it.copy(channel = channel, channelNumber = 0, selectedGroupKey = channel.categoryId ?: it.selectedGroupKey,
                selectedEntryId = channel.streamId)
        }
    }

    /**
     * Content whose source is not a Channel leaves the OSD as it is.
     */
    fun onContentChanged(content: PlayableContent) {
        (content.source as? Channel)?.let(::onChannelChanged)
    }

    /** The programme guide: the panel data the app reads has none, so the panel shows the channel alone. */
    fun loadEpg(channel: Channel) = Unit

    /**
     * Opening the list closes the programme panel; showEpg opens both.
     */
    fun openChannelList() = state.update { it.copy(isVisible = true, isEpgVisible = false) }

    fun hide() = state.update { it.copy(isVisible = false, isEpgVisible = false) }

    fun showEpg() = state.update { it.copy(isVisible = true, isEpgVisible = true) }

    fun selectCategory(group: OsdGroup) = state.update { it.copy(selectedGroupKey = group.key) }

    fun nextCategory() = stepCategory(1)

    fun previousCategory() = stepCategory(-1)

    /**
     * Reads groups from state, the list regroup last published.
     */
    private fun stepCategory(delta: Int) {
        val groups = state.value.groups
        if (groups.isEmpty()) return
        // indexOfFirst gives -1 when nothing matches. Then a step of 1 lands on index 0, and a
        // step of -1 on (-2).mod(5) = 3 when there are 5 groups.
        val index = groups.indexOfFirst { it.key == state.value.selectedGroupKey }
        // mod wraps both ends: with 4 groups at index 3, a step of 1 gives 4.mod(4) = 0.
        state.update { it.copy(selectedGroupKey = groups[(index + delta).mod(groups.size)].key) }
    }

    fun selectEntry(groupKey: String, entry: OsdEntry) = state.update { it.copy(selectedGroupKey = groupKey, selectedEntryId = entry.id) }

    fun toggleFavorite() {
        val channel = state.value.channel ?: return
        viewModelScope.launch { favoritesStore.setFavorite(accountsStore, channel, !state.value.isFavorite) }
    }

    fun openSearch() = state.update { it.copy(isSearchVisible = true) }

    fun updateSearch(query: String) {
        // Typing also shows the list, so the regrouped results are visible.
        state.update { it.copy(searchQuery = query, isVisible = true) }
        regroup()
    }

    fun closeSearch() = state.update { it.copy(isSearchVisible = false) }

    /** Shows a typed channel number for 3 s. */
    fun showChannelNumber(number: Int) {
        state.update { it.copy(channelNumber = number) }
        // Cancelling first restarts the 3 s timer. If 1 and then 12 are typed a second apart, 12
        // is cleared at about 4 s.
        numberJob?.cancel()
        numberJob = viewModelScope.launch {
            delay(3_000)
            state.update { it.copy(channelNumber = 0) }
        }
    }

    /** Back closes the open list, left and right change its category, Search opens the search. */
    fun onKeyEvent(event: KeyEvent): Boolean {
        // Only key-down is handled; key-up returns false so it passes on.
        if (event.type != KeyEventType.KeyDown) return false
        val visible = state.value.isVisible
        when {
            // Search works even with the list hidden. Back and the arrows act only while it is
            // visible; otherwise they return false and reach the player.
            event.key == Key.Search -> openSearch()
            visible && event.key == Key.Back -> hide()
            visible && event.key == Key.DirectionLeft -> previousCategory()
            visible && event.key == Key.DirectionRight -> nextCategory()
            else -> return false
        }
        return true
    }

    /**
     * Each event calls the same method the keys and buttons use, so both paths give the same
     * state.
     */
    fun onEvent(event: OsdEvent) = when (event) {
        OsdEvent.HIDE -> hide()
        OsdEvent.SHOW_EPG -> showEpg()
        OsdEvent.NEXT_CATEGORY -> nextCategory()
        OsdEvent.PREVIOUS_CATEGORY -> previousCategory()
        OsdEvent.TOGGLE_FAVORITE -> toggleFavorite()
        OsdEvent.OPEN_CHANNEL_LIST -> openChannelList()
        OsdEvent.CLOSE_SEARCH -> closeSearch()
    }

    companion object {
        const val STABILITY = 0

        /**
         * Give code outside the class the loaded entries and groups.
         */
        @JvmStatic fun `access$getEntries`(vm: OsdViewModel) = vm.entries

        @JvmStatic fun `access$getGroups`(vm: OsdViewModel) = vm.groups

        /**
         * Returns the current search query.
         */
        @JvmStatic fun `access$getOptions`(vm: OsdViewModel) = vm.state.value.searchQuery

        /**
         * Lets outside code run the same grouping the OSD uses.
         */
        @JvmStatic fun `access$groupEntries`(vm: OsdViewModel, entries: List<OsdEntry>, groups: List<OsdGroup>, query: String) =
            vm.groupEntries(entries, groups, query)
    }
}
