package app.core

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torbevio.cbplayer.core.cache.Account
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A device registered or synced for the user (the backend's api/devices.php). */
data class Device(
    @SerializedName("mac") val mac: String = "",
    @SerializedName("username") val username: String = "",
    @SerializedName("serverUrl") val serverUrl: String? = null,
    @SerializedName("at") val at: Long = 0L
)

/** The active account's standing on its panel: whether it may log in, its status and expiry. */
data class AuthBundle(val active: Boolean, val status: String?, val expiresAtMs: Long)

/** The outcome of a settings account switch's login. */
sealed interface LoginResult
object LoginSuccess : LoginResult
sealed interface LoginFailure : LoginResult
object InvalidCredentials : LoginFailure
object ConnectionFailure : LoginFailure
object ServerFailure : LoginFailure
object AccountBlocked : LoginFailure
object DeviceLimitReached : LoginFailure
data class CustomFailure(val reason: String) : LoginFailure

/** The settings code's name for the auth repository. */
typealias AuthServiceImpl = AuthRepository

object UrlNormalizer {
    /** The panel URL with a scheme, in lower case and without a final slash. */
    fun normalize(url: String): String = panelBaseUrl(url).lowercase()
}

/** A server provider the user saves in the settings: its name, URL and password. */
data class ServerSetting(val name: String, val url: String, val password: String)

/** A saved account as the account list hands it to the settings: its [name] is the account id. */
class AccountEntry(@JvmField val name: String, val account: Account)

/**
 * The saved server providers. saveServer keeps the chosen one as the player settings' temporary
 * server; [update] keeps each provider in memory for this run.
 */
class SettingsCache(private val playerSettingsStore: PlayerSettingsStore) {
    suspend fun saveServer(key: String, url: String, password: String) = playerSettingsStore.setTmpServer(url)

    companion object {
        val servers = java.util.concurrent.ConcurrentHashMap<String, ServerSetting>()

        fun update(key: String, url: String, password: String) {
            servers[key] = ServerSetting(key, url, password)
        }
    }
}

/** A panel category as the category lists of the settings hand it on. */
class CategoryEntry(private val id: String, private val name: String) {
    fun getId(): String = id
    fun getName(): String = name
}

/** The server details of the settings' account section. */
class ServerInfoSource(
    private val context: Context,
    private val authRepository: AuthRepository,
    private val brandingRepository: BrandingRepository,
    private val macAddressUtil: MacAddressUtil,
) {
    suspend fun fetch(): ServerInfo {
        val bundle = authRepository.getAuthBundle()
        val branding = brandingRepository.getCachedBranding()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        val expiration = if (bundle.expiresAtMs > 0) SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(bundle.expiresAtMs)) else null
        return ServerInfo(macAddressUtil.getMacAddress(), version, branding?.supportText, null, expiration,
            bundle.active, null, false, bundle.status, branding?.welcomeText)
    }
}

/** The backend's reply to a provisioning removal. */
data class DeviceProvisionResponse(
    @SerializedName("success") val isSuccess: Boolean = false,
    @SerializedName("error") val error: String? = null
)

