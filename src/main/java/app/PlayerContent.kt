package app

/**
 * What the player plays: a movie, an episode or a live channel. type is "movie", "tv" or "live";
 * detail holds the Movie, Series or Episode it came from, and streamUrl a ready URL when there is one.
 */
data class PlayerContent(
    val id: Int,
    val title: String,
    val description: String?,
    val imageUrl: String?,
    val posterUrl: String?,
    val streamUrl: String?,
    val releaseDate: String? = null,
    val rating: Double = 0.0,
    val type: String = "movie",
    val detail: Any? = null
)
