package app.core

/** A saved account (the stored message) under the name the settings code gives it. */
typealias SavedAccount = com.torbevio.cbplayer.core.cache.Account

/** The login screen's pick of a saved account to log in with again. */
data class SwitchAccountRequest(
    @JvmField val serverUrl: String,
    @JvmField val username: String,
    @JvmField val password: String,
    @JvmField val accountId: String
)

/** An account the panel provisioned for this device's MAC (device_provision reply). */
data class ProvisionedAccount(
    val username: String,
    val password: String,
    val serverUrl: String,
    val serverName: String? = null
)
