package app.core

import com.torbevio.cbplayer.core.cache.Account

/** The result of a login against the panel. */
sealed interface AuthResult

data class AuthSuccess(val account: Account) : AuthResult

data class AuthFailure(val message: String) : AuthResult

/**
 * Logs in to an Xtream panel (player_api.php with the account's username and password). A login
 * the panel accepts (auth 1, status Active) is saved as the active account, on the server it
 * succeeded on, and opens the session.
 */
class AuthRepository(private val api: XtreamApi, private val accountsStore: AccountStore) {
    @Volatile private var session: Account? = null

    fun hasSession(): Boolean = session != null

    suspend fun login(deviceData: DeviceData, mac: String, serverUrl: String): AuthResult {
        val credentials = AccountCredentials(serverUrl, deviceData.username, deviceData.password)
        val user = try {
            api.authenticate(credentials.playerApiUrl(), credentials.username, credentials.password).userInfo
        } catch (e: Exception) {
            return AuthFailure(e.message ?: e.javaClass.simpleName)
        }
        if (user == null || user.auth != 1) return AuthFailure("Usuário ou senha inválidos")
        if (!user.status.equals("Active", ignoreCase = true)) return AuthFailure("Conta ${user.status ?: "inativa"}")
        val id = AccountStore.makeKey(credentials.username, serverUrl)
        val saved = accountsStore.getAccount(id)
        val account = (saved?.toBuilder() ?: Account.newBuilder().setId(id))
            .setUsername(credentials.username).setPassword(credentials.password).setServerUrl(serverUrl)
            .setSessionUntilMs(user.expDate * 1000).build()
        accountsStore.save(account)
        session = account
        return AuthSuccess(account)
    }

    /** Logs the active account in again on its server; false when there is none or it fails. */
    suspend fun restoreSession(): Boolean {
        val account = accountsStore.getActiveAccount() ?: return false
        return login(DeviceData(account.username, account.password, ""), "", account.serverUrl) is AuthSuccess
    }
}
