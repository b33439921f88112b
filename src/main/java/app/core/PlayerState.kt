package app.core

/**
 * A trending title from TMDB as the dashboard rows show it. mediaType is "movie" or "tv";
 * matchedKey is set once the title is found in the panel's catalogue.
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
    /** Above 0, it tells apart entries of one title in a list: their key is "id:index" (ComposableLambdas case 28). */
    val index: Int = 0
)
