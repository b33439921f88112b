package app.core

import android.content.Context
import android.net.VpnService
import com.google.gson.Gson
import common.WireGuardConfig
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Where the VPN stands. */
sealed interface VpnState
object VpnDisconnected : VpnState
/** Connecting. */
object VpnConnecting : VpnState
object VpnConnected : VpnState
/** The user must still allow the VPN (VpnService.prepare) before [request] can connect. */
data class VpnRequestNeeded(val request: VpnConnectRequest) : VpnState
data class VpnError(val message: String) : VpnState

/** What the VPN connects with: a [WireGuardConfig], or null for the stored one, else the backend's. */
class VpnConnectRequest(val config: Any? = null)

/**
 * The VPN (WireGuard) manager the login and settings screens share (common.WireGuardManager): one
 * tunnel at a time, brought up through the device's tunnel (WireGuardTunnelService) with the
 * configuration the settings stored or the backend hands out, and kept alive while it is up.
 */
class VpnController(
    val context: Context,
    private val playerSettingsStore: PlayerSettingsStore,
    private val authRepository: AuthRepository
) {
    val state = MutableStateFlow<VpnState>(VpnDisconnected)
    val status: StateFlow<VpnState> get() = state
    val updates: Flow<VpnState> get() = state
    /** How long the keep-alive waits between requests: the configuration's PersistentKeepalive. */
    var keepAliveInterval: Long = 25_000L
    /** The configuration of the tunnel that is up. */
    val config = AtomicReference<WireGuardConfig?>(null)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var session: Job? = null

    /** Once the user allowed the VPN: connects, with the request that waited for the consent if any. */
    suspend fun initialize() {
        connect((state.value as? VpnRequestNeeded)?.request ?: VpnConnectRequest())
    }

    /** Connects, unless the device still wants the user's consent. */
    fun start() {
        val request = VpnConnectRequest()
        if (VpnService.prepare(context) != null) state.value = VpnRequestNeeded(request) else connect(request)
    }

    fun stop() = disconnect()

    fun connect(request: VpnConnectRequest) {
        state.value = VpnConnecting
        session = scope.launch {
            try {
                val wireGuard = request.config as? WireGuardConfig ?: storedConfig() ?: authRepository.getWireGuardConfig()
                    ?: throw IllegalStateException("nenhuma configuração disponível")
                config.set(wireGuard)
                WireGuardTunnelService.request(wireGuard, "up")
                Regex("PersistentKeepalive\\s*=\\s*(\\d+)").find(wireGuard.config.orEmpty())?.groupValues?.get(1)?.toLong()
                    ?.takeIf { it > 0 }?.let { keepAliveInterval = it * 1000 }
                ensureActive()
                state.value = VpnConnected
                ViewModelCoroutine(this@VpnController, null, 14).invoke(this)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                config.set(null)
                state.value = VpnError("Falha ao conectar a VPN: " + e.message)
            }
        }
    }

    fun disconnect() {
        val running = session
        scope.launch {
            running?.cancelAndJoin()
            config.getAndSet(null)?.let { runCatching { WireGuardTunnelService.request(it, "down") } }
            state.value = VpnDisconnected
        }
    }

    /** What the settings stored with applyWireGuardConfig. */
    private suspend fun storedConfig(): WireGuardConfig? = playerSettingsStore.settings.first().wireguardConfigJson
        .takeIf { it.isNotBlank() }?.let { Gson().fromJson(it, WireGuardConfig::class.java) }
}
