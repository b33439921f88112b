package app.core

import com.google.gson.annotations.SerializedName

/**
 * The backend's device_provision answer for a MAC: success is false on a panel error, found is
 * false when the MAC is not provisioned.
 */
data class ProvisionData(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("found") val found: Boolean = false,
    @SerializedName("accounts") val accounts: List<ProvisionedAccount> = emptyList()
)

