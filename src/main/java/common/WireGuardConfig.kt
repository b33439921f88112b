package common

import com.google.gson.annotations.SerializedName

/** A WireGuard tunnel configuration as the backend hands it out: the server's endpoint and the wg-quick text. */
data class WireGuardConfig(
    @SerializedName("endpoint") val endpoint: String? = null,
    @SerializedName("config") val config: String? = null
)
