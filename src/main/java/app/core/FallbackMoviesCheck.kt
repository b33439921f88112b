package app.core

class FallbackMoviesCheck {
    /**
     * Only Loading yields false; every other state ends the check.
     */
    suspend fun runCheck(result: Resource<List<TmdbMovieDto>>): Boolean {
        // Return Loading -> false else true
        return result !is Resource.Loading
    }
}
