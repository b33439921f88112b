package app.core

import android.content.Context
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Where the VPN stands. */
sealed interface VpnState
object VpnDisconnected : VpnState
/** Connecting. */
object Loading : VpnState
object VpnConnected : VpnState
/** The user must still allow the VPN (VpnService.prepare) before [request] can connect. */
data class VpnRequestNeeded(val request: AccountRequest) : VpnState
data class VpnError(val message: String) : VpnState

/** What the VPN connects with. */
class AccountRequest(val config: Any? = null)

/**
 * The VPN (WireGuard) manager the login and settings screens share (common.WireGuardManager): its
 * state and the calls that start and stop the tunnel. The tunnel itself (issue 12) is not joined
 * yet, so the state stays where the calls leave it.
 */
class VpnController(val context: Context) {
    val state = MutableStateFlow<VpnState>(VpnDisconnected)
    val status: StateFlow<VpnState> get() = state
    val updates: Flow<VpnState> get() = state
    /** How long the keep-alive waits between requests. */
    var timeout: Long = 60_000L
    val config = AtomicReference<Any?>(null)

    suspend fun initialize() {}

    fun start() {}

    fun stop() {}

    fun connect(request: AccountRequest) {}

    fun disconnect() {}
}
