package app.core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The panel's catalogue lists for the catalog sync, each as a flow of Loading, then Success with
 * the list or Error with the failure.
 */
class NetworkRepository(private val api: XtreamApi) {
    fun getLiveCategories(c: AccountCredentials) = resourceFlow { api.getCategories(c.playerApiUrl(), c.username, c.password, "get_live_categories") }
    fun getVodCategories(c: AccountCredentials) = resourceFlow { api.getCategories(c.playerApiUrl(), c.username, c.password, "get_vod_categories") }
    fun getSeriesCategories(c: AccountCredentials) = resourceFlow { api.getCategories(c.playerApiUrl(), c.username, c.password, "get_series_categories") }
    fun getLiveStreams(c: AccountCredentials) = resourceFlow { api.getLiveStreams(c.playerApiUrl(), c.username, c.password, "get_live_streams", null) }
    fun getVodStreams(c: AccountCredentials) = resourceFlow { api.getVodStreams(c.playerApiUrl(), c.username, c.password, "get_vod_streams", null) }
    fun getSeries(c: AccountCredentials) = resourceFlow { api.getSeries(c.playerApiUrl(), c.username, c.password, "get_series", null) }

    /** One panel call named [name] for [config] (tried twice when [retry]); null data when every try failed. */
    suspend fun <T> request(config: XtreamConfig, name: String, retry: Boolean, call: suspend (PanelCalls, XtreamConfig) -> T): PanelResult<T> {
        repeat(if (retry) 2 else 1) {
            try {
                return PanelResult(call(PanelCalls(api, config), config))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                android.util.Log.w("NetworkRepository", "$name: ${e.message}")
            }
        }
        return PanelResult(null)
    }

}

/** Loading, then Success with what [call] returns or Error with what it throws. */
fun <T> resourceFlow(call: suspend () -> T): Flow<Resource<T>> = flow {
    emit(Resource.Loading())
    val result = try {
        Resource.Success(call())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Resource.Error(e.message ?: e.javaClass.simpleName, e)
    }
    emit(result)
}

/** The panel calls a [NetworkRepository.request] makes, for one account's credentials. */
class PanelCalls(private val api: XtreamApi, private val c: AccountCredentials) {
    suspend fun getLiveCategories() = api.getCategories(c.playerApiUrl(), c.username, c.password, "get_live_categories")
}

/** What a [NetworkRepository.request] got: null [data] when the panel could not be reached. */
class PanelResult<T>(val data: T?)
