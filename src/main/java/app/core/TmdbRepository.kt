package app.core

import common.CatalogProvider
import java.text.Normalizer
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first

/**
 * TMDB's trending titles, fetched with the branding's TMDB key and cached: the movies, the series
 * (TMDB's "tv") and the whole list.
 */
class TmdbRepository(
    val api: TmdbApi,
    private val brandingRepository: BrandingRepository,
    private val vodStore: VodStore,
    private val seriesStore: SeriesStore
) {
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

    suspend fun fetchTrendingAllApi(apiKey: String): List<PlayerState> = TrendingAllFetcher(this, apiKey)() ?: emptyList()

    fun cachedTrendingAll(): List<PlayerState>? = trendingAll

    fun cacheTrendingAll(list: List<PlayerState>) {
        trendingAll = list
    }

    /** Fetches the trending titles again and keeps those the panel's catalogue has; without a TMDB key the lists are empty. */
    suspend fun refresh() {
        trendingAll = null
        coroutineScope { TrendingAllWithMatchesLambda(this@TmdbRepository)(this) }
    }

    /** The cached lists, matched once more when there are none yet. */
    suspend fun loadTrendingLists(): TrendingLists {
        if (trendingAll.isNullOrEmpty()) coroutineScope { TrendingAllWithMatchesLambda(this@TmdbRepository)(this) }
        return TrendingLists(getTrendingMovies().orEmpty(), getTrendingSeries().orEmpty(), getTrendingTv().orEmpty())
    }

    fun getTrendingMovies(): List<PlayerState>? = trendingAll?.filter { it.mediaType == "movie" }

    fun getTrendingSeries(): List<PlayerState>? = trendingAll?.filter { it.mediaType == "tv" }

    fun getTrendingTv(): List<PlayerState>? = trendingAll

    // The three lists under the names the post-login loading counts them by.
    fun getPrimaryItems(): List<PlayerState>? = getTrendingMovies()
    fun getSecondaryItems(): List<PlayerState>? = getTrendingSeries()
    fun getTertiaryItems(): List<PlayerState>? = getTrendingTv()
    val localeAlias: List<PlayerState>? get() = getPrimaryItems()
    val loginReportLevelAlias: List<PlayerState>? get() = getSecondaryItems()
    val loginTextAlias: List<PlayerState>? get() = getTertiaryItems()

    /** The title logo of [item] (w500), preferring Portuguese, then English, then any. */
    suspend fun fetchLogoUrl(item: PlayerState): String? {
        val key = loadTrendingKey().orEmpty()
        if (key.isEmpty()) return null
        val logos = api.images(item.mediaType, item.id, key).logos.orEmpty().filter { !it.filePath.isNullOrBlank() }
        val logo = logos.firstOrNull { it.language == "pt" } ?: logos.firstOrNull { it.language == "en" } ?: logos.firstOrNull()
        return logo?.filePath?.let { TmdbImageConfig.imageBaseUrl() + "w500" + it }
    }

    /**
     * The panel's key of [item] ("movie:<stream_id>" or "series:<series_id>") when the cached
     * catalogue has a title of the same name (accents, case, punctuation and a trailing year aside).
     */
    suspend fun findMatchFor(item: PlayerState): String? {
        val names = listOfNotNull(item.title, item.name).map(::normalizedTitle).toSet()
        return if (item.mediaType == "tv") {
            seriesStore.data.first().seriesList.firstOrNull { normalizedTitle(it.title) in names }?.let { "series:${it.seriesId}" }
        } else {
            vodStore.data.first().moviesList.firstOrNull { normalizedTitle(it.title) in names }?.let { "movie:${it.streamId}" }
        }
    }

    private fun normalizedTitle(title: String): String =
        Normalizer.normalize(title, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()
            .replace(Regex("\\(?\\b(19|20)\\d{2}\\)?\\s*$"), "").replace(Regex("[^a-z0-9]+"), " ").trim()
}

/** The trending rows: movies, series and all titles. */
class TrendingLists(val movies: List<PlayerState>, val series: List<PlayerState>, val tv: List<PlayerState>)
