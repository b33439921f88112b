package app.core

import com.torbevio.cbplayer.core.cache.Account
import common.WireGuardConfig
import kotlinx.coroutines.flow.Flow

/** The result of a login against the panel. */
sealed interface AuthResult

data class AuthSuccess(val account: Account) : AuthResult

data class AuthFailure(val message: String) : AuthResult

/**
 * Logs in to an Xtream panel (player_api.php with the account's username and password). A login
 * the panel accepts (auth 1, status Active) is saved as the active account, on the server it
 * succeeded on, and opens the session.
 */
class AuthRepository(
    private val api: XtreamApi,
    private val accountsStore: AccountStore,
    private val backendApi: BackendApi,
    private val brandingRepository: BrandingRepository,
) {
    @Volatile private var session: Account? = null

    val securityBlockedFlow: Flow<Boolean> = accountsStore.securityBlocked
    val sessionStore = SessionStore()
    val activationManager = ActivationManager()

    /** The account this run logged in with. */
    inner class SessionStore {
        fun currentSession(): Account? = session
    }

    /** Signs out: the session ends and no account stays active, so the next start asks for a login. */
    inner class ActivationManager {
        suspend fun deactivate() {
            session = null
            accountsStore.setActive("")
        }
    }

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

    /** The settings' switch-account login: [login] on [serverUrl], its failure message as the reason. */
    suspend fun login(credentials: LoginCredentials, serverName: String, serverUrl: String): LoginResult =
        when (val result = login(DeviceData(credentials.username, credentials.password, ""), "", serverUrl)) {
            is AuthSuccess -> LoginSuccess
            is AuthFailure -> CustomFailure(result.message)
        }

    /** Whether the active account may use its panel now, with its status and expiry. */
    suspend fun getAuthBundle(): AuthBundle {
        val account = accountsStore.getActiveAccount() ?: return AuthBundle(false, null, 0L)
        val user = try {
            api.authenticate(AccountCredentials(account.serverUrl, account.username, account.password).playerApiUrl(), account.username, account.password).userInfo
        } catch (e: Exception) {
            null
        }
        return AuthBundle(user?.auth == 1 && user.status.equals("Active", ignoreCase = true), user?.status, (user?.expDate ?: 0L) * 1000)
    }

    /** The devices the backend has registered or synced for the active account's user. */
    suspend fun getAllDevices(): List<Device> = backendApi.devices(accountsStore.getActiveAccount()?.username.orEmpty())

    /** The branding's stream-monitor switch. */
    suspend fun getStreamMonitorSetting(): Boolean = runCatching { brandingRepository.getBranding().streamMonitorEnabled }.getOrNull() ?: false

    /** The branding's name for stream pattern [id], when it names it. */
    suspend fun getStreamPatternName(id: Int): String? = runCatching { brandingRepository.getBranding().streamPatterns?.get(id.toString()) }.getOrNull()

    /** The VPN configuration the branding hands out, if any. */
    suspend fun getWireGuardConfig(): WireGuardConfig? = brandingRepository.getBranding().wireGuardConfig

    /** Logs the active account in again on its server; false when there is none or it fails. */
    suspend fun restoreSession(): Boolean {
        val account = accountsStore.getActiveAccount() ?: return false
        return login(DeviceData(account.username, account.password, ""), "", account.serverUrl) is AuthSuccess
    }
}
