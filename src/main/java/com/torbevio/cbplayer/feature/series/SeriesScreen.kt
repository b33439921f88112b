/*
 * Renders the series catalogue from SeriesViewModel's state: a left column with settings, any
 * error and the categories, and a right pane with the grid and search, plus the PIN dialog when
 * the state asks for it. User actions go back to the view model (selectCategoryById, the two
 * SeriesEventLambda callbacks, submitPin, dismissPinDialog), which updates uiState and recomposes
 * the screen. The category restored from [initialCategory] can only be applied once the categories
 * have loaded, so the effect waits for them.
 */
package com.torbevio.cbplayer.feature.series

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.Series
import app.core.CatalogBackground
import app.core.ComposableLambda2
import app.core.ComposableLambdas
import app.core.CatalogCard
import app.core.CatalogContent
import app.core.CategoryColumn
import app.core.ContentListState
import app.core.SeriesEventLambda
import app.core.SeriesSelectLambda
import app.core.PanelImageLoader
import app.core.PinDialog

/**
 * The series screen: categories on the left, the selected one's series with a search on the right.
 * [initialCategory] is the category selected when the screen was last left.
 */
@Composable
fun SeriesScreen(
    onBack: () -> Unit,
    onItemSelected: (Any?) -> Unit,
    onContinueWatching: () -> Unit,
    onFavorites: () -> Unit,
    onSettings: () -> Unit,
    initialCategory: String,
    viewModel: SeriesViewModel
) {
    val state by viewModel.uiState.collectAsState()
    // Keyed on the category list as well, so it runs again once the categories arrive. For
    // example, with initialCategory "12" and no categories yet, nothing happens; after the load
    // brings a category with id "12", that category is selected.
    LaunchedEffect(initialCategory, state.categories) {
        // Skips an empty id, one that is already selected, and an id the panel doesn't list.
        if (initialCategory.isNotEmpty() && initialCategory != state.selectedCategory && state.categories.any { it.id == initialCategory }) {
            // A locked category opens the PIN dialog here instead of being selected.
            viewModel.selectCategoryById(initialCategory)
        }
    }
    // Remembered so the grid's list state lasts across recompositions.
    val listState = remember { ContentListState() }
    // Locked means blocked and not yet unlocked with the PIN; with blocked {a, b} and unlocked
    // {b}, only a is locked.
    val locked = state.blockedIds - state.unlockedIds
    Row(Modifier.fillMaxSize().background(CatalogBackground)) {
        Column(Modifier.width(200.dp)) {
            IconButton(onClick = onSettings) { Icon(Icons.Filled.Settings, "Configurações", tint = Color.White) }
            state.error?.let { Text(it, color = Color.Red, modifier = Modifier.padding(8.dp)) }
            // Category clicks go through the same lock check as the restored selection.
            CategoryColumn(state.categories, state.selectedCategory, locked, state.hideLockedCategories, viewModel::selectCategoryById)
        }
        Box(Modifier.weight(1f)) {
            // Falls back to the title "Séries" while no category is selected. Each card's
            // favourite mark is whether the series id is in favoriteIds. The grid is disabled
            // while loading, and 5 is passed as its column count.
            SeriesContent(
                state.selected?.name ?: "Séries", viewModel.panelImageLoader,
                state.searchResults.map { CatalogCard(it.seriesId, it.name, it.cover, it.seriesId in state.favoriteIds, it) },
                listState, remember(onItemSelected) { SeriesSelectLambda(onItemSelected) }, onBack, !state.isLoading,
                remember { SeriesEventLambda(viewModel, 0) }, remember { SeriesEventLambda(viewModel, 1) },
                onContinueWatching, onFavorites, 5
            )
        }
    }
    if (state.showPinDialog) {
        // A wrong PIN keeps the dialog open with pinError set; dismissing it leaves the category
        // unselected.
        PinDialog(state.pinError, { ComposableLambda2.seriesPinLabel.invoke(currentComposer, 0) }, viewModel::submitPin, viewModel::dismissPinDialog)
    }
}

/** The series' top bar and grid (see [CatalogContent]). */
@Composable
fun SeriesContent(
    title: String, imageLoader: PanelImageLoader, items: List<CatalogCard>, listState: ContentListState,
    onItemClick: (Any?) -> Unit, onBack: () -> Unit, enabled: Boolean, onQueryChange: (String) -> Unit,
    onSearch: (String) -> Unit, onContinueWatching: () -> Unit, onFavorites: () -> Unit, columns: Int
) {
    // Every piece of content comes from the parameters. Only the empty-list text and the icon and
    // label slots are specific to series.
    CatalogContent(
        title, imageLoader, items, listState, onItemClick, onBack, enabled, onQueryChange, onSearch, onContinueWatching,
        onFavorites, columns, "Nenhuma série encontrada",
        backIcon = { ComposableLambdas.SERIES_BACK_ICON.invoke(currentComposer, 0) },
        searchLabel = { ComposableLambdas.SERIES_SEARCH_PLACEHOLDER.invoke(currentComposer, 0) },
        searchHint = { ComposableLambdas.SERIES_SEARCH_EXAMPLE.invoke(currentComposer, 0) },
        searchIcon = { ComposableLambdas.SERIES_SEARCH_ICON.invoke(currentComposer, 0) },
        continueIcon = { ComposableLambdas.SERIES_CONTINUE_WATCHING_ICON.invoke(currentComposer, 0) },
        favoritesIcon = { ComposableLambdas.SERIES_FAVORITES_ICON.invoke(currentComposer, 0) }
    )
}
