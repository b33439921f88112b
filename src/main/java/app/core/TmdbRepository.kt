package app.core

import common.CatalogProvider

/**
 * TMDB's trending titles, fetched with the branding's TMDB key and cached: the movies, the series
 * (TMDB's "tv") and the whole list.
 */
class TmdbRepository(val api: TmdbApi, private val brandingRepository: BrandingRepository) {
    @Volatile private var trendingAll: List<PlayerState>? = null
    @Volatile private var provider: CatalogProvider? = null

    /** The trending source the settings chose, in place of the branding's. */
    fun setProvider(provider: CatalogProvider) {
        this.provider = provider
    }

    /** The branding's TMDB key; empty when the branding has none or trending is not from TMDB. */
    suspend fun loadTrendingKey(): String? {
        val branding = brandingRepository.getBranding()
        return branding.tmdbApiKey.takeIf { (provider?.id ?: branding.trendingSource).equals("tmdb", ignoreCase = true) }
    }

    suspend fun fetchTrendingAllApi(language: String): List<PlayerState> = TrendingAllFetcher(this, language)() ?: emptyList()

    fun cachedTrendingAll(): List<PlayerState>? = trendingAll

    fun cacheTrendingAll(list: List<PlayerState>) {
        trendingAll = list
    }

    /** Fetches the trending titles again; without a TMDB key the lists are empty. */
    suspend fun refresh() {
        val key = loadTrendingKey().orEmpty()
        cacheTrendingAll(if (key.isEmpty()) emptyList() else fetchTrendingAllApi(key))
    }

    fun getTrendingMovies(): List<PlayerState>? = trendingAll?.filter { it.mediaType == "movie" }

    fun getTrendingSeries(): List<PlayerState>? = trendingAll?.filter { it.mediaType == "tv" }

    fun getTrendingTv(): List<PlayerState>? = trendingAll

    /** The title logo of [item] (w500), preferring Portuguese, then English, then any. */
    suspend fun fetchLogoUrl(item: PlayerState): String? {
        val key = loadTrendingKey().orEmpty()
        if (key.isEmpty()) return null
        val logos = api.images(item.mediaType, item.id, key).logos.orEmpty().filter { !it.filePath.isNullOrBlank() }
        val logo = logos.firstOrNull { it.language == "pt" } ?: logos.firstOrNull { it.language == "en" } ?: logos.firstOrNull()
        return logo?.filePath?.let { TmdbImageConfig.imageBaseUrl() + "w500" + it }
    }
}
