package app.core

import com.google.gson.annotations.SerializedName

/**
 * An account's credentials on this device, identified by its MAC address.
 */
data class DeviceData(
    @SerializedName("username") val username: String,
    @SerializedName("password") val password: String,
    @SerializedName("mac") val mac: String
)
