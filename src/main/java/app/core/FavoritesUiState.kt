package app.core

import com.torbevio.cbplayer.core.favorites.FavoriteItem

/** The favourites screen's tabs: every favourite, the movies, the series. */
enum class FavoritesTab { ALL, MOVIES, SERIES }

data class FavoritesUiState(
    val isLoading: Boolean = false,
    @JvmField val userKey: String = "",
    val movies: List<FavoriteItem> = emptyList(),
    val series: List<FavoriteItem> = emptyList(),
    val allFavorites: List<FavoriteItem> = emptyList(),
    val selectedTab: FavoritesTab = FavoritesTab.ALL,
    val error: String? = null
) {
    companion object {
        /** `copy` with defaults as the compiled callers make it: a set bit of [mask] keeps that field. */
        @JvmStatic
        fun `copy$default`(
            state: FavoritesUiState, isLoading: Boolean, userKey: String?, movies: List<FavoriteItem>?,
            series: List<FavoriteItem>?, allFavorites: List<FavoriteItem>?, selectedTab: FavoritesTab?,
            error: String?, mask: Int
        ): FavoritesUiState = FavoritesUiState(
            if (mask and 1 != 0) state.isLoading else isLoading,
            if (mask and 2 != 0) state.userKey else userKey!!,
            if (mask and 4 != 0) state.movies else movies!!,
            if (mask and 8 != 0) state.series else series!!,
            if (mask and 16 != 0) state.allFavorites else allFavorites!!,
            if (mask and 32 != 0) state.selectedTab else selectedTab!!,
            if (mask and 64 != 0) state.error else error
        )
    }
}
