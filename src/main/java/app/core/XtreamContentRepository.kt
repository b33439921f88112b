package app.core

import app.Episode
import app.LiveChannel
import app.Movie
import app.PlayerContent
import app.Series
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow

/**
 * The active account's panel content, read from player_api.php as the screens ask for it, and the
 * stream URLs of its movies, episodes and channels.
 */
class XtreamContentRepository(private val api: XtreamApi, private val accountsStore: AccountStore) {
    /** Live channels by category id (null: all), as the live screens loaded them. */
    @Volatile private var channelCache: Map<String?, List<LiveChannel>> = emptyMap()

    fun getChannelCache(): Map<String?, List<LiveChannel>> = channelCache

    fun setChannelCache(cache: Map<String?, List<LiveChannel>>) {
        channelCache = cache
    }

    private val episodeSeries = ConcurrentHashMap<Int, Int>()

    private suspend fun credentials(): AccountCredentials {
        val account = accountsStore.getActiveAccount() ?: throw IllegalStateException("Nenhuma conta ativa")
        return AccountCredentials(account.serverUrl, account.username, account.password)
    }

    private suspend fun <T> load(call: suspend (AccountCredentials) -> T): Result<T> = try {
        Result.success(call(credentials()))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun setSelectedAccount(accountId: String) = accountsStore.setActive(accountId)

    suspend fun getLiveCategories() = load { api.getCategories(it.playerApiUrl(), it.username, it.password, "get_live_categories") }
    suspend fun getMovieCategories() = load { api.getCategories(it.playerApiUrl(), it.username, it.password, "get_vod_categories") }
    suspend fun getSeriesCategories() = load { api.getCategories(it.playerApiUrl(), it.username, it.password, "get_series_categories") }
    suspend fun getLiveStreams(categoryId: String) = load { api.getLiveStreams(it.playerApiUrl(), it.username, it.password, "get_live_streams", categoryId) }
    suspend fun getMovies(categoryId: String?) = load { api.getVodStreams(it.playerApiUrl(), it.username, it.password, "get_vod_streams", categoryId) }
    suspend fun getSeries(categoryId: String?) = load { api.getSeries(it.playerApiUrl(), it.username, it.password, "get_series", categoryId) }

    /** get_vod_info: the movie with its plot. Throws on failure. */
    suspend fun getMovieDetails(streamId: Int): VodInfoResponse =
        credentials().let { api.getVodInfo(it.playerApiUrl(), it.username, it.password, "get_vod_info", streamId) }

    /** The movie if the panel still has it, else null. */
    suspend fun checkMovie(streamId: Int): Movie? =
        load { api.getVodInfo(it.playerApiUrl(), it.username, it.password, "get_vod_info", streamId) }.getOrNull()?.movieData

    /** The series if the panel still has it, else null. */
    suspend fun checkSeries(seriesId: Int): Series? = try {
        getSeriesDetails(seriesId).info
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

    /** get_series_info; remembers which series each episode belongs to. Throws on failure. */
    suspend fun getSeriesDetails(seriesId: Int): SeriesInfoResponse {
        val c = credentials()
        val details = api.getSeriesInfo(c.playerApiUrl(), c.username, c.password, "get_series_info", seriesId)
        details.episodes.values.flatten().forEach { e -> e.id.toIntOrNull()?.let { episodeSeries[it] = seriesId } }
        return details
    }

    /** All episodes, by season then episode number. Throws on failure. */
    suspend fun getSeriesEpisodes(seriesId: Int): List<Episode> =
        getSeriesDetails(seriesId).episodes.values.flatten().sortedWith(compareBy({ it.season }, { it.episodeNum }))

    fun getSeriesIdForEpisode(episodeId: Int): Int? = episodeSeries[episodeId]

    fun saveEpisodeSeries(episodeId: Int, seriesId: Int) {
        episodeSeries[episodeId] = seriesId
    }

    private suspend fun allSeries() = load { api.getSeries(it.playerApiUrl(), it.username, it.password, "get_series", null) }

    /** The series named [name] (case ignored), else the first whose name contains it. */
    suspend fun findSeriesByName(name: String): Series? {
        val all = allSeries().getOrNull() ?: return null
        return all.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: all.firstOrNull { it.name.contains(name, ignoreCase = true) }
    }

    fun searchSeries(query: String): Flow<Resource<List<Series>>> = resourceFlow {
        allSeries().getOrThrow().filter { it.name.contains(query, ignoreCase = true) }
    }

    fun seriesFlow(seriesId: Int): Flow<Resource<List<Episode>>> = resourceFlow { getSeriesEpisodes(seriesId) }

    suspend fun getMovieStreamUrl(streamId: Int, extension: String): String? = credentials().streamUrl("movie", streamId, extension)

    suspend fun getEpisodeStreamUrl(episodeId: Int, extension: String): String? = credentials().streamUrl("series", episodeId, extension)

    /** A live channel as the player plays it: its direct source if it has one, else the panel's stream. */
    suspend fun toPlayerContent(channel: LiveChannel): PlayerContent {
        val url = channel.directSource?.takeIf { it.startsWith("http") } ?: credentials().streamUrl("live", channel.streamId, "ts")
        return PlayerContent(channel.streamId, channel.name, null, channel.logo, channel.logo, url, type = "live", detail = channel)
    }

}
