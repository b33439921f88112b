package common

/** Where the dashboard's trending rows come from; [id] is the branding's trendingSource value. */
enum class CatalogProvider(val id: String) {
    TMDB("tmdb"),
    PANEL("panel")
}
