package app.core

import app.Episode
import app.LiveChannel
import app.Movie
import app.Series
import com.google.gson.annotations.SerializedName

/** A category of live channels, movies or series (get_live/vod/series_categories). */
data class XtreamCategoryDto(
    @SerializedName("category_id") val categoryId: String = "",
    @SerializedName("category_name") val categoryName: String = "",
    @SerializedName("parent_id") val parentId: Int = 0
)

/** The panel's list entries under the names the catalog sync and the player screen use. */
typealias XtreamLiveStreamDto = LiveChannel
typealias Channel = LiveChannel
typealias XtreamVodStreamDto = Movie
typealias XtreamSeriesDto = Series

/** get_series_info: the series and its episodes by season number ("1", "2", ...). */
data class SeriesInfoResponse(
    @SerializedName("info") val info: Series? = null,
    @SerializedName("episodes") val episodes: Map<String, List<Episode>> = emptyMap()
)

/** get_vod_info: the movie's details; movie_data is null for an id the panel does not know. */
data class VodInfoResponse(
    @SerializedName("movie_data") val movieData: Movie? = null,
    @SerializedName("info") val info: VodInfo? = null
)

/** get_vod_info's info: the plot the details screen shows. */
data class VodInfo(@SerializedName("plot") val plot: String? = null)

/** The answer of player_api.php with credentials and no action. */
data class XtreamAuthResponse(
    @SerializedName("user_info") val userInfo: XtreamUserInfo? = null,
    @SerializedName("server_info") val serverInfo: XtreamServerInfo? = null
)

/** auth is 1 for valid credentials; status is "Active" for a usable account. */
data class XtreamUserInfo(
    @SerializedName("username") val username: String? = null,
    @SerializedName("auth") val auth: Int = 0,
    @SerializedName("status") val status: String? = null,
    @SerializedName("exp_date") val expDate: Long = 0L,
    @SerializedName("max_connections") val maxConnections: Int = 0
)

data class XtreamServerInfo(
    @SerializedName("url") val url: String? = null,
    @SerializedName("port") val port: String? = null
)
