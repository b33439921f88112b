package app.core

/**
 * A trending title from TMDB as the dashboard rows show it, and the content the details and episode
 * screens show (the navigation bodies' ContentDetails). mediaType is "movie" or "tv"; matchedKey is
 * set once the title is found in the panel's catalogue; source is the panel's Movie or Series.
 */
data class PlayerState(
    val id: Int,
    val title: String,
    val name: String? = null,
    val overview: String? = null,
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val releaseYear: Int? = null,
    val rating: Double? = null,
    val mediaType: String = "movie",
    val logo: String? = null,
    val matchedKey: String? = null,
    val source: Any? = null,
    /** Above 0, it tells apart entries of one title in a list: their key is "id:index" (ComposableLambdas case 28). */
    val index: Int = 0
) {
    /** The details as the navigation bodies build them: the int and the last argument are the compiled defaults' mask and marker. */
    constructor(
        id: Int, title: String, name: String?, overview: String?, posterUrl: String?, backdropUrl: String?,
        releaseYear: Int?, logo: String?, rating: Double, mediaType: String, source: Any?, mask: Int, marker: Any?
    ) : this(id, title, name, overview, posterUrl, backdropUrl, releaseYear, rating, mediaType, logo, null, source)

    /** The panel's series id of a series' details. */
    val seriesId: Int get() = (source as? app.Series)?.seriesId ?: id
}
