/*
 * Holds one episode's metadata under snake_case names. tmdb_id and duration_secs default to 0, and
 * every other field defaults to null.
 */
package app.core

data class XtreamEpisodeInfo(
        val air_date: String? = null,
        val crew: String? = null,
        val rating: String? = null,
        val plot: String? = null,
        val cast: String? = null,
        val cover_big: String? = null,
        val movie_image: String? = null,
        val releasedate: String? = null,
        val tmdb_id: Int = 0,
        val duration_secs: Int = 0,
        val duration: String? = null
    ) {
    /**
     * Exposes movie_image under a camelCase name.
     */
    val movieImage: String? get() = movie_image
}
