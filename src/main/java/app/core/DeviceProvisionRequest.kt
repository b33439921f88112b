/*
 * Carries a device's MAC, username and server URL, using Gson JSON keys equal to the property
 * names.
 */
package app.core

import com.google.gson.annotations.SerializedName

data class DeviceProvisionRequest(
    @SerializedName("mac") val mac: String,
    @SerializedName("username") val username: String,
    @SerializedName("serverUrl") val serverUrl: String
)
