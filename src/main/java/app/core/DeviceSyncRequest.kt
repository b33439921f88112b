package app.core

import com.google.gson.annotations.SerializedName

/**
 * Tells the backend which panel server and account this device (MAC) is logged in to.
 */
data class DeviceSyncRequest(
    @SerializedName("mac") val mac: String,
    @SerializedName("serverUrl") val serverUrl: String,
    @SerializedName("serverName") val serverName: String,
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String
)

/**
 * The backend's answer to a device sync or registration.
 */
data class DeviceSyncResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null
)
