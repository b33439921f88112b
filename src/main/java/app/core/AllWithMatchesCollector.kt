/*
 * Builds a list of only the given items the repository can match, in input order, each copied with
 * its match key, so the result can be shorter than the input.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

class AllWithMatchesCollector(
    private val repository: TmdbRepository,
    private val items: List<PlayerState>
) {
    suspend operator fun invoke(scope: CoroutineScope): List<PlayerState> {
        return buildList {
            for (trending in items) {
                val matchKey = repository.findMatchFor(trending)
                if (matchKey != null) {
                    // The key goes onto a copy, and only matched items reach the returned list.
                    add(trending.copy(matchedKey = matchKey))
                    trending.title
                    trending.mediaType
                } else {
                    trending.title
                    trending.mediaType
                }
            }
        }
    }
}
