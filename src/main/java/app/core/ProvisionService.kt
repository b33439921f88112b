package app.core

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's device provisioning: the accounts provisioned for a MAC (the raw JSON), and the
 * device's registration and sync, which provision the MAC with the account it logged in with.
 */
interface ProvisionService {
    @GET("api/device_provision.php")
    suspend fun fetch(@Query("mac") mac: String): String

    @POST("api/device_sync.php")
    suspend fun syncDevice(@Body request: DeviceSyncRequest): Response<DeviceSyncResponse>

    @POST("api/device_register.php")
    suspend fun register(@Body deviceData: DeviceData): DeviceSyncResponse

    companion object {
        /** "tv" on a television, "mobile" elsewhere. */
        fun getDeviceType(context: Context): String {
            val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
            return if (uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) "tv" else "mobile"
        }
    }
}
