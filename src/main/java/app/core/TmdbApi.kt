package app.core

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** TMDB (BuildConfig.TMDB_URL). The api key is the branding's tmdbApiKey. */
interface TmdbApi {
    @GET("3/trending/all/week")
    suspend fun trendingAll(@Query("api_key") apiKey: String): Response<TrendingResponse>

    /** mediaType is "movie" or "tv". */
    @GET("3/{mediaType}/{id}/images")
    suspend fun images(@Path("mediaType") mediaType: String, @Path("id") id: Int, @Query("api_key") apiKey: String): TmdbImagesResponse
}
