package app.core

import retrofit2.Response
import retrofit2.http.GET

interface AppUpdateApi {
    /**
     * The relative path resolves against the Retrofit base URL. Response exposes non-2xx statuses
     * without throwing.
     */
    @GET("api/app_update.php")
    suspend fun fetchAppUpdate(): Response<AppUpdateInfo>
}
