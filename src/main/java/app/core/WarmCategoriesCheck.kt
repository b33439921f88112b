package app.core

class WarmCategoriesCheck {
    /**
     * Any Resource state other than Loading, failure included, yields true.
     */
    suspend fun runCheck(result: Resource<List<TmdbCategoryDto>>): Boolean {
        // Return Loading -> false else true
        return result !is Resource.Loading
    }
}
