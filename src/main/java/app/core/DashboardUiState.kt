package app.core

import app.LiveChannel
import app.Movie
import app.Series
import com.torbevio.cbplayer.core.favorites.OldAccountInfo

/** The dashboard's tabs: HOME shows the trending rows, the others a category's items. */
enum class DashboardTab { HOME, MOVIES, SERIES, LIVE }

/**
 * What the dashboard shows: the branding and the layout it names ([uiLayout] once the layout is
 * chosen, else [dashboardLayout]), the trending rows, the categories of the open tab with the
 * chosen category's items, and the favourites migration offer.
 */
data class DashboardUiState(
    val tab: DashboardTab = DashboardTab.HOME,
    val logoUrl: String? = null,
    val backgroundUrl: String? = null,
    val dashboardLayout: String? = "cinematic",
    val isLoading: Boolean = false,
    val uniDestaqueUrl: String? = null,
    val uniDestaqueMode: String = "link",
    val uniDestaqueBannerUrl: String? = null,
    val uniBackgroundModeAlias: String? = null,
    val uniBackgroundImageUrlAlias: String? = null,
    val uniBackgroundAutoUrlAlias: String? = null,
    val isMigrationPending: Boolean = false,
    val oldAccountInfo: OldAccountInfo? = null,
    val migrationResult: String? = null,
    val wasMigrationPending: Boolean = false,
    val trendingMovies: List<PlayerState> = emptyList(),
    val trendingSeries: List<PlayerState> = emptyList(),
    val trendingTv: List<PlayerState> = emptyList(),
    val movieCategories: List<XtreamCategoryDto> = emptyList(),
    val seriesCategories: List<XtreamCategoryDto> = emptyList(),
    val liveCategories: List<XtreamCategoryDto> = emptyList(),
    val movies: List<Movie> = emptyList(),
    val series: List<Series> = emptyList(),
    val channels: List<LiveChannel> = emptyList(),
    val errorMessage: String? = null,
    val branding: BrandingResponse? = null,
    val spotlight: String? = null,
    val skyTopVision: String? = null,
    val uiLayout: String? = null,
    val brandingAppName: String? = null,
    val brandingLogoUrl: String? = null,
    val brandingUpdateLogoUrl: String? = null,
    val brandingTitleName: String? = null,
    val brandingTitleLogoUrl: String? = null,
    val brandingApkPrincipalUrl: String? = null,
    val brandingApkPlayerUrl: String? = null,
    val connections: Int? = null,
    val brandingApkUpdatePrincipalUrl: String? = null
) {
    companion object {
        /**
         * The copy DashboardStateCollector makes of a loaded category list (a live categories
         * Resource, as LiveCategoriesLoader emits it): of its positional fields the mask -513 keeps
         * all but the ninth, the list.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun `copy$default`(state: DashboardUiState, vararg fields: Any?): DashboardUiState =
            state.copy(liveCategories = fields[9] as List<XtreamCategoryDto>)
    }
}
