package app.core

import com.google.gson.annotations.SerializedName

/** TMDB trending/all: one page of movies and tv shows. */
data class TrendingResponse(
    @SerializedName("results") val results: List<TrendingDto>? = null
)

data class TrendingDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("media_type") val mediaType: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("original_title") val originalTitle: String? = null,
    @SerializedName("original_name") val originalName: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("release_date") val releaseDate: String? = null,
    @SerializedName("first_air_date") val firstAirDate: String? = null,
    @SerializedName("vote_average") val voteAverage: Double? = null
)

/** TMDB movie|tv/{id}/images: the title logos. */
data class TmdbImagesResponse(
    @SerializedName("logos") val logos: List<TmdbImageDto>? = null
)

data class TmdbImageDto(
    @SerializedName("file_path") val filePath: String? = null,
    @SerializedName("iso_639_1") val language: String? = null
)

/** A TMDB genre (genre/movie/list, genre/tv/list). */
data class TmdbCategoryDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = ""
)

/** A TMDB movie as its lists send it; the fields are those of a trending entry. */
typealias TmdbMovieDto = TrendingDto
