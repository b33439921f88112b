/*
 * Keeps the live TV screen's state in one private holder that changes only through copy-based
 * updates. On creation it marks both categories and channels as loading and starts two
 * LiveTVLoadTask jobs on the view model's scope. Each job gets the view model itself, so it can
 * write results back through update or the companion accessor. Choosing a category also clears the
 * search query. Search visibility and the query are separate fields, so closing the search leaves
 * the query as it was.
 */
package com.torbevio.cbplayer.feature.livetv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AccountsStore
import app.core.Launchers
import app.core.LiveStore
import app.core.LiveTVLoadTask
import app.core.LiveTVUiState
import app.core.MutableStateHolder
import app.core.NetworkRepository
import app.core.PlayerSettingsStore
import app.core.StateHolder
import app.core.TimeUtils
import app.core.XtreamContentRepository
import kotlinx.coroutines.flow.update

/** The live TV screen: categories from the panel, channels from the stored catalogue, channel search. */
class LiveTVViewModel(
    val repository: XtreamContentRepository,
    val networkRepository: NetworkRepository,
    val liveStore: LiveStore,
    val accountsStore: AccountsStore,
    val playerSettingsStore: PlayerSettingsStore,
) : ViewModel() {
    /**
     * The writable holder stays private. Screens read it through uiState, which has the read-only
     * type.
     */
    private val _uiState: MutableStateHolder<LiveTVUiState> = TimeUtils.stateHolderOf(LiveTVUiState())
    val uiState: StateHolder<LiveTVUiState> = _uiState

    init {
        // Both flags are set before either task starts, so the first state anyone reads already
        // shows both lists as loading.
        _uiState.value = _uiState.value.copy(isLoadingCategories = true, isLoadingChannels = true)
        Launchers.launch(viewModelScope, null, LiveTVLoadTask(this, null, 2), 3)
        Launchers.launch(viewModelScope, null, LiveTVLoadTask(this, null, 3), 3)
    }

    /**
     * Applies change to the current value through the flow update function. That function may run
     * the lambda more than once under contention, so change should have no side effects.
     */
    fun update(change: LiveTVUiState.() -> LiveTVUiState) = _uiState.update(change)

    /**
     * Switching category drops any query; a query of "news" typed in the old category is cleared.
     */
    fun selectCategory(categoryId: String) = update { copy(selectedCategoryId = categoryId, searchQuery = "") }

    fun openSearch() = update { copy(isSearchVisible = true) }

    fun updateSearch(query: String) = update { copy(searchQuery = query) }

    /**
     * Only hides the search; searchQuery keeps its last value.
     */
    fun closeSearch() = update { copy(isSearchVisible = false) }

    companion object {
        /**
         * Gives code outside the class write access to the holder, without going through update.
         */
        @JvmStatic
        fun mutableUiState(viewModel: LiveTVViewModel): MutableStateHolder<*> = viewModel._uiState
    }
}
