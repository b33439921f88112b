package app.core

import app.LiveChannel
import app.Movie
import app.Series
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The Xtream panel's player_api.php. The panel is the server the user logs in to, so every call
 * takes its full URL (see [playerApiUrl]); a null category_id is left out and lists everything.
 */
interface XtreamApi {
    @GET
    suspend fun authenticate(@Url url: String, @Query("username") username: String, @Query("password") password: String): XtreamAuthResponse

    @GET
    suspend fun getCategories(@Url url: String, @Query("username") username: String, @Query("password") password: String, @Query("action") action: String): List<XtreamCategoryDto>

    @GET
    suspend fun getLiveStreams(@Url url: String, @Query("username") username: String, @Query("password") password: String, @Query("action") action: String, @Query("category_id") categoryId: String?): List<LiveChannel>

    @GET
    suspend fun getVodStreams(@Url url: String, @Query("username") username: String, @Query("password") password: String, @Query("action") action: String, @Query("category_id") categoryId: String?): List<Movie>

    @GET
    suspend fun getSeries(@Url url: String, @Query("username") username: String, @Query("password") password: String, @Query("action") action: String, @Query("category_id") categoryId: String?): List<Series>

    @GET
    suspend fun getSeriesInfo(@Url url: String, @Query("username") username: String, @Query("password") password: String, @Query("action") action: String, @Query("series_id") seriesId: Int): SeriesInfoResponse

    @GET
    suspend fun getVodInfo(@Url url: String, @Query("username") username: String, @Query("password") password: String, @Query("action") action: String, @Query("vod_id") vodId: Int): VodInfoResponse
}

/** The panel's base URL as typed ("host:port", "http://host/"), with a scheme and no final slash. */
fun panelBaseUrl(server: String): String {
    val trimmed = server.trim().trimEnd('/')
    return if (trimmed.contains("://")) trimmed else "http://$trimmed"
}

fun AccountCredentials.playerApiUrl(): String = panelBaseUrl(serverUrl) + "/player_api.php"

/** The URL of a stream: kind is "live", "movie" or "series". */
fun AccountCredentials.streamUrl(kind: String, id: Int, extension: String): String =
    "${panelBaseUrl(serverUrl)}/$kind/$username/$password/$id.$extension"
