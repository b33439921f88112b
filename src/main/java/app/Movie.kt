package app

import com.google.gson.annotations.SerializedName

/**
 * A movie of the panel (an entry of player_api.php get_vod_streams).
 */
data class Movie(
    @SerializedName("stream_id") val streamId: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("stream_icon") val posterUrl: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("container_extension") val containerExtension: String? = null,
    @SerializedName("rating") val rating: Double = 0.0,
    @SerializedName("added") val added: Long = 0L
)
