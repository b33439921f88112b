package app.core

import retrofit2.Response
import retrofit2.http.GET

interface AppUpdateApi {
    /**
     * The relative path resolves against the Retrofit base URL. The body comes back as the raw
     * JSON text, which the caller checks for an error before parsing; a non-2xx status throws.
     */
    @GET("api/app_update.php")
    suspend fun fetchAppUpdate(): String
}
