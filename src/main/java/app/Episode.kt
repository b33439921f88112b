package app

import app.core.XtreamEpisodeInfo
import com.google.gson.annotations.SerializedName

/**
 * An episode of a series (get_series_info). The id is the episode's stream id, as text.
 */
data class Episode(
    @SerializedName("id") val id: String = "",
    @SerializedName("episode_num") val episodeNum: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("season") val season: Int = 0,
    @SerializedName("container_extension") val containerExtension: String? = null,
    @SerializedName("direct_source") val directSource: String? = null,
    @SerializedName("info") val info: XtreamEpisodeInfo? = null
) {
    /** The episode number, as the player screen reads it. */
    val episode: Int get() = episodeNum
}
