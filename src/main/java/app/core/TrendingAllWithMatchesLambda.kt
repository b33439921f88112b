/*
 * Produces up to ten matched trending items and writes them to the repository cache. It takes the
 * cached list or fetches one, keeps it when its first item already has a match key, and otherwise
 * matches the first nine under a timeout. If fewer than nine match, it tops up by matching further
 * movies and series in turn.
 */
package app.core

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

class TrendingAllWithMatchesLambda(
    private val repository: TmdbRepository
) {
    suspend operator fun invoke(scope: CoroutineScope): List<PlayerState> {
        val apiKey = repository.loadTrendingKey().orEmpty()
        
        // Without a key the cache is set to an empty list and nothing is fetched.
        if (apiKey.isEmpty()) {
            repository.cacheTrendingAll(emptyList())
            return emptyList()
        }

        val cached = repository.cachedTrendingAll()
        val extra2 = cached ?: repository.fetchTrendingAllApi(apiKey)

        // A match key on the first item is read as a list that is already matched, so it is only
        // trimmed to ten.
        if (extra2.firstOrNull()?.matchedKey != null) {
            val limitedList = extra2.take(10)
            repository.cacheTrendingAll(limitedList)
            return limitedList
        }

        val indexedSequence = extra2.take(9)
        val collector = AllWithMatchesCollector(repository, indexedSequence)
        
        // If matching the nine items takes more than 180000 ms, the whole batch is dropped instead
        // of kept in part.
        val checkedResults: List<PlayerState>? = withTimeoutOrNull(180000L) { collector(this) }

        // A timed-out match search starts from an empty list
        var items = checkedResults ?: emptyList()
        
        // Nine results from nine inputs means every item matched, so the top-up is skipped.
        if (items.size >= 9) {
            val limitedList = items.take(10)
            repository.cacheTrendingAll(limitedList)
            return limitedList
        }

        val ids = items.asSequence().map { it.id }.toMutableSet()
        // Candidates skip ids already matched and are capped at fifteen per media type.
        val movies = extra2.asSequence().filter { it.mediaType == "movie" && it.id !in ids }.take(15).toList()
        val series = extra2.asSequence().filter { it.mediaType == "tv" && it.id !in ids }.take(15).toList()

        val nextIsMovie = Ref.BooleanRef()
        nextIsMovie.element = true

        var movieIndex = 0
        var seriesIndex = 0
        val fixedKey = mutableListOf<PlayerState>()
        fixedKey.addAll(items)

        // Alternates movie then series, and once one list runs out the other continues alone, so
        // two movies and five series go movie, series, movie, series, series, series.
        while (fixedKey.size < 9 && (movieIndex < movies.size || seriesIndex < series.size)) {
            if (nextIsMovie.element && movieIndex < movies.size) {
                val item = movies[movieIndex++]; nextIsMovie.element = false
                // process item
                val matchKey = repository.findMatchFor(item)
                if (matchKey != null) {
                    fixedKey.add(item.copy(matchedKey = matchKey))
                    item.title; item.mediaType
                }
                continue
            }
            
            if (seriesIndex < series.size) {
                val item = series[seriesIndex++]; nextIsMovie.element = true
                // process item
                val matchKey = repository.findMatchFor(item)
                if (matchKey != null) {
                    fixedKey.add(item.copy(matchedKey = matchKey))
                    item.title; item.mediaType
                }
            } else if (movieIndex < movies.size) {
                val item = movies[movieIndex++]
                // process item
                val matchKey = repository.findMatchFor(item)
                if (matchKey != null) {
                    fixedKey.add(item.copy(matchedKey = matchKey))
                    item.title; item.mediaType
                }
            } else {
                break
            }
        }

        items = fixedKey
        items = items.take(10)
        repository.cacheTrendingAll(items)
        return items
    }
}
