package app.core

/**
 * What the Xtream panel needs for a request: its URL and the account's credentials.
 */
data class AccountCredentials(
    val serverUrl: String,
    val username: String,
    val password: String
)

/** The same credentials under the name the catalog fragments use. */
typealias XtreamConfig = AccountCredentials
