/*
 * Calls the trending endpoint once and maps each result that has a media type and a title or name
 * into a player state with full image URLs. A failed HTTP response yields null, while a missing
 * body or result list yields an empty list, so callers can tell a failure from no data.
 */
package app.core

class TrendingAllFetcher(
    private val repository: TmdbRepository,
    private val apiKey: String
) {
    suspend operator fun invoke(): List<PlayerState>? {
        val response = repository.api.trendingAll(apiKey)
        if (!response.isSuccessful) {
            response.code()
            return null
        }

        val body = response.body()
        val apiList = body?.results ?: return emptyList()

        val items = mutableListOf<PlayerState>()

        for (item in apiList) {
            val mediaType = item.mediaType ?: continue
            
            // Title falls back to name, and an item with neither is skipped.
            val title = item.title ?: item.name ?: continue
            
            // Prefer backdrop_path, fall back to poster_path
            val backdropUrl = if (!item.backdropPath.isNullOrBlank()) {
                imageUrl(item.backdropPath, "original")
            } else {
                imageUrl(item.posterPath, "original")
            }
            // Reads the first four characters of the release or first-air date, so "2019-05-01"
            // gives 2019, and non-numeric text gives null.
            val releaseYear = (item.releaseDate ?: item.firstAirDate)?.take(4)?.toIntOrNull()
            
            val originalName = item.originalTitle ?: item.originalName
            
            items.add(
                PlayerState(
                    id = item.id,
                    title = title,
                    name = originalName,
                    overview = item.overview,
                    posterUrl = imageUrl(item.posterPath, "w500"),
                    backdropUrl = backdropUrl,
                    releaseYear = releaseYear,
                    rating = item.voteAverage,
                    mediaType = mediaType
                )
            )
        }
        return items
    }

    private fun imageUrl(path: String?, size: String): String? {
        // Null, blank or the literal text null give no URL, and a missing leading slash is added,
        // so "a.jpg" at w500 becomes base plus "w500/a.jpg".
        if (path.isNullOrBlank() || path == "null") return null
        val normalizedPath = if (path.startsWith("/")) path else "/$path"
        return "${TmdbImageConfig.imageBaseUrl()}$size$normalizedPath"
    }
}
