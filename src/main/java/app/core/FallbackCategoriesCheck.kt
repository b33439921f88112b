package app.core

class FallbackCategoriesCheck {
    /**
     * Every non-Loading state, whether success or failure, yields true.
     */
    suspend fun runCheck(result: Resource<List<TmdbCategoryDto>>): Boolean {
        // Return Loading -> false else true
        return result !is Resource.Loading
    }
}
