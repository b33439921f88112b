package app.core

import app.Episode
import app.Movie
import app.PlayerContent
import app.Series

/** The panel's movie and series under the names the catalogue screens and their collectors use. */
typealias MovieInfo = Movie
typealias SeriesItem = Series

/** A category of the movies or series screen; the no-argument one is "all" and heads the list. */
data class CategoryItem(val id: String = ALL_ID, val name: String = "Todos") {
    companion object {
        const val ALL_ID = "all"
    }
}

/**
 * The movies screen. The field order is the one the merged collectors copy by position (see
 * [MoviesUiState.copy]): 2 isLoading, 3 categories, 11 error, 12-16 the parental fields.
 * [items] are the movies of the selected category narrowed by [searchQuery].
 */
data class MoviesUiState(
    @JvmField val logoUrl: String? = null,
    @JvmField val brandName: String? = null,
    @JvmField val isLoading: Boolean = false,
    @JvmField val categories: List<CategoryItem> = emptyList(),
    @JvmField val selected: CategoryItem? = null,
    @JvmField val items: List<Movie> = emptyList(),
    @JvmField val favoriteIds: Set<Int> = emptySet(),
    @JvmField val isLoadingItems: Boolean = false,
    @JvmField val showPinDialog: Boolean = false,
    @JvmField val totalCount: Int = 0,
    @JvmField val selectedIndex: Int = 0,
    @JvmField val error: String? = null,
    @JvmField val parentalControlsEnabled: Boolean = false,
    @JvmField val autoBlockAdultCategories: Boolean = false,
    @JvmField val hideLockedCategories: Boolean = false,
    @JvmField val blockedCategoryIds: Set<String> = emptySet(),
    @JvmField val blockedIds: Set<String> = emptySet(),
    @JvmField val autoSelect: Boolean = true,
    @JvmField val selectedCategory: String = "",
    @JvmField val searchQuery: String = "",
    @JvmField val pinError: Boolean = false,
    @JvmField val pendingCategory: CategoryItem? = null,
    @JvmField val parentalPin: String? = null,
    @JvmField val showSearch: Boolean = false,
    @JvmField val unlockedIds: Set<String> = emptySet(),
    @JvmField val searchResults: List<Movie> = emptyList(),
    @JvmField val details: PlayerState? = null,
    @JvmField val isRefreshing: Boolean = false
) {
    companion object {
        /** The compiled `copy` as the Java collectors call it: a set bit of [mask] keeps that field. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun copy(
            s: MoviesUiState, a0: Any?, a1: Any?, a2: Boolean, a3: Any?, a4: Any?, a5: Any?, a6: Any?, a7: Boolean,
            a8: Boolean, a9: Int, a10: Int, a11: Any?, a12: Boolean, a13: Boolean, a14: Boolean, a15: Any?, a16: Any?,
            a17: Boolean, a18: Any?, a19: Any?, a20: Boolean, a21: Any?, a22: Any?, a23: Boolean, a24: Any?, a25: Any?,
            a26: Any?, a27: Boolean, mask: Int
        ): MoviesUiState {
            fun <T> pick(bit: Int, given: Any?, current: T): T = if (mask and (1 shl bit) != 0) current else given as T
            return MoviesUiState(
                pick(0, a0, s.logoUrl), pick(1, a1, s.brandName), pick(2, a2, s.isLoading), pick(3, a3, s.categories),
                pick(4, a4, s.selected), pick(5, a5, s.items), pick(6, a6, s.favoriteIds), pick(7, a7, s.isLoadingItems),
                pick(8, a8, s.showPinDialog), pick(9, a9, s.totalCount), pick(10, a10, s.selectedIndex), pick(11, a11, s.error),
                pick(12, a12, s.parentalControlsEnabled), pick(13, a13, s.autoBlockAdultCategories),
                pick(14, a14, s.hideLockedCategories), pick(15, a15, s.blockedCategoryIds), pick(16, a16, s.blockedIds),
                pick(17, a17, s.autoSelect), pick(18, a18, s.selectedCategory), pick(19, a19, s.searchQuery),
                pick(20, a20, s.pinError), pick(21, a21, s.pendingCategory), pick(22, a22, s.parentalPin),
                pick(23, a23, s.showSearch), pick(24, a24, s.unlockedIds), pick(25, a25, s.searchResults),
                pick(26, a26, s.details), pick(27, a27, s.isRefreshing)
            )
        }
    }
}

/** The series screen: the same layout as [MoviesUiState]; [selectedSeries] is the series last opened. */
data class SeriesUiState(
    @JvmField val logoUrl: String? = null,
    @JvmField val brandName: String? = null,
    @JvmField val isLoading: Boolean = false,
    @JvmField val categories: List<CategoryItem> = emptyList(),
    @JvmField val selected: CategoryItem? = null,
    @JvmField val items: List<Series> = emptyList(),
    @JvmField val favoriteIds: Set<Int> = emptySet(),
    @JvmField val isLoadingItems: Boolean = false,
    @JvmField val showPinDialog: Boolean = false,
    @JvmField val totalCount: Int = 0,
    @JvmField val selectedIndex: Int = 0,
    @JvmField val error: String? = null,
    @JvmField val parentalControlsEnabled: Boolean = false,
    @JvmField val autoBlockAdultCategories: Boolean = false,
    @JvmField val hideLockedCategories: Boolean = false,
    @JvmField val blockedCategoryIds: Set<String> = emptySet(),
    @JvmField val blockedIds: Set<String> = emptySet(),
    @JvmField val autoSelect: Boolean = true,
    @JvmField val selectedCategory: String = "",
    @JvmField val searchQuery: String = "",
    @JvmField val pinError: Boolean = false,
    @JvmField val pendingCategory: CategoryItem? = null,
    @JvmField val parentalPin: String? = null,
    @JvmField val showSearch: Boolean = false,
    @JvmField val unlockedIds: Set<String> = emptySet(),
    @JvmField val searchResults: List<Series> = emptyList(),
    @JvmField val selectedSeries: PlayerState? = null,
    @JvmField val isRefreshing: Boolean = false
) {
    companion object {
        /** The compiled `copy` as the Java collectors call it: a set bit of [mask] keeps that field. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun copy(
            s: SeriesUiState, a0: Any?, a1: Any?, a2: Boolean, a3: Any?, a4: Any?, a5: Any?, a6: Any?, a7: Boolean,
            a8: Boolean, a9: Int, a10: Int, a11: Any?, a12: Boolean, a13: Boolean, a14: Boolean, a15: Any?, a16: Any?,
            a17: Boolean, a18: Any?, a19: Any?, a20: Boolean, a21: Any?, a22: Any?, a23: Boolean, a24: Any?, a25: Any?,
            a26: Any?, a27: Boolean, mask: Int
        ): SeriesUiState {
            fun <T> pick(bit: Int, given: Any?, current: T): T = if (mask and (1 shl bit) != 0) current else given as T
            return SeriesUiState(
                pick(0, a0, s.logoUrl), pick(1, a1, s.brandName), pick(2, a2, s.isLoading), pick(3, a3, s.categories),
                pick(4, a4, s.selected), pick(5, a5, s.items), pick(6, a6, s.favoriteIds), pick(7, a7, s.isLoadingItems),
                pick(8, a8, s.showPinDialog), pick(9, a9, s.totalCount), pick(10, a10, s.selectedIndex), pick(11, a11, s.error),
                pick(12, a12, s.parentalControlsEnabled), pick(13, a13, s.autoBlockAdultCategories),
                pick(14, a14, s.hideLockedCategories), pick(15, a15, s.blockedCategoryIds), pick(16, a16, s.blockedIds),
                pick(17, a17, s.autoSelect), pick(18, a18, s.selectedCategory), pick(19, a19, s.searchQuery),
                pick(20, a20, s.pinError), pick(21, a21, s.pendingCategory), pick(22, a22, s.parentalPin),
                pick(23, a23, s.showSearch), pick(24, a24, s.unlockedIds), pick(25, a25, s.searchResults),
                pick(26, a26, s.selectedSeries), pick(27, a27, s.isRefreshing)
            )
        }
    }
}

/** What the player destination is asked to play: the content, where to start and whether to resume there. */
data class PlayRequest(val content: PlayerContent, val startPosition: Long, val resume: Boolean)

/**
 * The details screen. When [requested] is set, the screen hands [target] (a [PlayRequest], or the
 * series for its episodes) to its play callback and clears the request.
 */
data class DetailsUiState(
    @JvmField val content: PlayerState? = null,
    @JvmField val isLoading: Boolean = false,
    @JvmField val resumePositionMs: Long = 0L,
    @JvmField val durationMs: Long = 0L,
    @JvmField val season: Int = 1,
    @JvmField val episodes: List<Episode> = emptyList(),
    @JvmField val requested: Boolean = false,
    @JvmField val target: Any? = null
)

/** Where an episode was left: position and duration in ms. */
data class EpisodeProgress(val positionMs: Long, val durationMs: Long)
