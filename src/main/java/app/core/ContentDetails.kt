package app.core

/**
 * What the details screens show and the player plays: a movie, an episode or a live channel. type
 * is "movie", "tv" or "live"; detail holds the Movie, Series, Episode or channel it came from, and
 * streamUrl a ready URL when there is one. The player calls it PlayerContent, its screen
 * PlayableContent. For an episode, id is the series id and title "Show - S01E05".
 */
data class ContentDetails(
    val id: Int,
    val title: String,
    val description: String?,
    val imageUrl: String?,
    val posterUrl: String?,
    val streamUrl: String?,
    val releaseDate: String? = null,
    val rating: Double? = 0.0,
    val type: String = "movie",
    val detail: Any? = null,
    val name: String = title,
    val duration: Double = 0.0
) {
    /** The screens' form: name besides title, the backdrop and the source item. */
    constructor(
        id: Int, name: String, title: String, description: String? = null, posterUrl: String? = null,
        backdropUrl: String? = null, releaseDate: String? = null, rating: Double? = null, duration: Double = 0.0,
        type: String, source: Any? = null
    ) : this(id, title, description, backdropUrl, posterUrl, null, releaseDate, rating, type, source, name, duration)

    val backdropUrl: String? get() = imageUrl
    val source: Any? get() = detail
}

typealias PlayableContent = ContentDetails

/** The episode a playable item comes from (its source). */
typealias EpisodeInfo = app.Episode
