package app

import com.google.gson.annotations.SerializedName

/**
 * A series of the panel (an entry of player_api.php get_series, and the info of get_series_info).
 */
data class Series(
    @SerializedName("series_id") val seriesId: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("releaseDate") val releaseDate: String? = null,
    @SerializedName("rating") val rating: Double = 0.0,
    @SerializedName("backdrop_path") val backdropPath: List<String> = emptyList()
)
