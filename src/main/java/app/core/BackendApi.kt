/*
 * Declares the backend's endpoints; each suspend call resolves its path against the Retrofit base
 * URL and converts the JSON reply to the declared type.
 */
package app.core

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The app's backend (AppConfig.allowedDomain): branding, notifications and login reports. */
interface BackendApi {
    @GET("api/branding.php")
    suspend fun branding(): BrandingResponse

    @GET("api/notifications.php")
    suspend fun notifications(@Query("mac") mac: String): List<AppNotification>

    @GET("api/devices.php")
    suspend fun devices(@Query("username") username: String): List<Device>

    /**
     * Returns Response, so a non-2xx reply comes back as a value instead of an exception.
     */
    @POST("api/login_report.php")
    suspend fun loginReport(@Body report: LoginReport): Response<DeviceSyncResponse>
}
