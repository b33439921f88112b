/*
 * Holds suspend bodies for several view models in one callable object, where the constructor's
 * kind decides which body invoke runs and the two untyped fields state and subject are cast to
 * whatever that body needs. Most bodies read a view model's accounts store, settings cache or VPN
 * controller, do one step of work, then write a copied UI state back into its state flow. Failures
 * are mostly caught and end the body with Unit, so callers see no exception. The only non-Unit
 * results are the Boolean from the post-login switch and the provisioning register results.
 */
package app.core

import android.net.VpnService
import android.os.Build
import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.feature.player.PlayerViewModel
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import com.torbevio.cbplayer.feature.splash.SplashViewModel
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Coroutine bodies shared by the view models; [kind] selects which one runs.
 */
class ViewModelCoroutine(
    private var state: Any?,
    private val subject: Any?,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Used by bodies that need only one object, leaving state null; startVpn reads a null state as
     * a request to disconnect.
     */
    constructor(subject: Any?, completion: Continuation<*>?, kind: Int) : this(null, subject, completion, kind)

    /**
     * kind picks the body; kind 12 emits p1 itself, and every kind above 14 runs
     * registerProvisioning.
     */
    override suspend fun invoke(p1: Any?): Any? = when (kind) {
        // Any kind not listed below, such as 0 or 15, falls through to registerProvisioning and
        // casts state to ProvisionService.
        2 -> loadPostLogin()
        4 -> startVpn()
        5 -> syncPlaybackSetting()
        6 -> saveProvider()
        8 -> registerDevice()
        12 -> emitResult(p1)
        13 -> updateTimeout()
        14 -> vpnRetryLoop(p1 as CoroutineScope)
        else -> registerProvisioning()
    }

    /**
     * Returns true only when another account was made active and the screen set back to loading,
     * so the caller can retry; every other path clears loading and returns false.
     */
    private suspend fun loadPostLogin(): Any? {
        val viewModel = subject as PostLoginLoadingViewModel
        return try {
            val accounts = PostLoginLoadingViewModel.getAccountsStore(viewModel).accounts.first()
            val active = PostLoginLoadingViewModel.getAccountsStore(viewModel).loadActive()
            // An empty list ends loading with no error text, unlike the single-account case, which
            // shows a connection error.
            if (accounts.isEmpty()) {
                finishLoading(viewModel, null)
                false
            } else {
                if (accounts.size == 1) {
                    finishLoading(viewModel, "Não foi possível conectar aos servidores. Verifique sua conexão.")
                    false
                } else {
                    // first account other than the one currently active
                    val next = accounts.firstOrNull { item: Account -> item.id != active?.id }
                    if (next == null) {
                        finishLoading(viewModel, "Todas as contas falharam ao conectar.")
                        false
                    } else {
                        PostLoginLoadingViewModel.getAccountsStore(viewModel).setActive(next.id)
                        val uiState = PostLoginLoadingViewModel.getStateFlow(viewModel)
                        uiState.value = uiState.value.copy(
                            statusMessage = "Tentando conta alternativa...",
                            isLoading = true,
                            errorMessage = null,
                        )
                        true
                    }
                }
            }
        } catch (eXception: Exception) {
            failSwitch(viewModel, eXception)
            false
        }
    }

    /**
     * Both error paths also clear nextRoute, so no navigation follows a failure.
     */
    private fun failSwitch(viewModel: PostLoginLoadingViewModel, eXception: Exception) {
        eXception.message
        val uiState = PostLoginLoadingViewModel.getStateFlow(viewModel)
        uiState.value = uiState.value.copy(isLoading = false, errorMessage = "Erro ao alternar contas.", nextRoute = null)
    }

    private fun finishLoading(viewModel: PostLoginLoadingViewModel, message: String?) {
        val uiState = PostLoginLoadingViewModel.getStateFlow(viewModel)
        uiState.value = uiState.value.copy(isLoading = false, errorMessage = message, nextRoute = null)
    }

    /**
     * A request in state connects and a null state disconnects. isVpnConnecting is cleared on
     * every path that returns normally, including when already connected.
     */
    private suspend fun startVpn(): Any? {
        val request = state as VpnConnectRequest?
        val viewModel = subject as SettingsViewModel
        if (request != null) {
            val manager = viewModel.vpnController
            val state = manager.state
            if (Build.VERSION.SDK_INT >= 24) {
                if (state.value !is VpnConnected) {
                    // A non-null result from prepare means the user must still grant VPN
                    // permission, so the request is stored in the controller state for the UI to
                    // ask rather than connected now.
                    if (VpnService.prepare(manager.context) != null) {
                        state.value = VpnRequestNeeded(request)
                    } else {
                        manager.connect(request)
                    }
                }
            } else {
                // Below API 24 the request is not attempted and an error state is set instead.
                state.value = VpnError("VPN requer Android 7.0 ou superior")
            }
        } else {
            viewModel.vpnController.disconnect()
        }
        val uiState = SettingsViewModel.getStateFlow(viewModel)
        uiState.value = uiState.value.copy(isVpnConnecting = false)
        return Unit
    }

    /**
     * Despite the kind's purpose, only the active account's session is extended; a failure to load
     * the account ends quietly, and no active account means nothing is saved.
     */
    private suspend fun syncPlaybackSetting(): Any? {
        val viewModel = subject as SettingsViewModel
        val active = try {
            SettingsViewModel.getAccountsStore(viewModel).loadActive()
        } catch (eXception: Exception) {
            eXception.message
            return Unit
        }
        if (active != null) {
            // session is extended by one week
            val until = System.currentTimeMillis() + 604800000L
            try {
                SettingsViewModel.getAccountsStore(viewModel).saveSession(active.id, until, active.serverUrl, active.serverName)
            } catch (eXception: Exception) {
                eXception.message
            }
        }
        return Unit
    }

    /**
     * Here state is the view model and subject the setting, the reverse of most other bodies.
     */
    private suspend fun saveProvider(): Any? {
        val viewModel = state as SettingsViewModel
        val setting = subject as ServerSetting
        try {
            // The name is lower-cased with the root locale, so "Main" is stored as "main" on every
            // device locale.
            val key = setting.name.lowercase(Locale.ROOT)
            SettingsViewModel.getSettingsCache(viewModel).saveServer(key, setting.url, setting.password)
        } catch (eXception: Exception) {
            eXception.message
            // If the persistent save fails, neither the in-memory cache nor the UI state is
            // updated.
            return Unit
        }
        try {
            val key = setting.name.lowercase(Locale.ROOT)
            SettingsCache.update(key, setting.url, setting.password)
            val uiState = SettingsViewModel.getStateFlow(viewModel)
            uiState.value = uiState.value.copy(
                providerName = key,
                providerUrl = setting.url,
                providerPassword = setting.password,
            )
        } catch (eXception: Exception) {
            eXception.message
        }
        return Unit
    }

    private suspend fun registerDevice(): Any? {
        val viewModel = state as SplashViewModel
        val data = subject as DeviceData
        // Returns the service's register result unchanged to the caller.
        return viewModel.deviceProvisionService.register(data)
    }

    /**
     * subject must be a flow collector; the value passed to invoke is emitted as is.
     */
    private suspend fun emitResult(value: Any?): Any? {
        (subject as FlowCollector<Any?>).emit(value)
        return Unit
    }

    private suspend fun updateTimeout(): Any? {
        val result = try {
            // The update block gets 10 seconds; on timeout withTimeoutOrNull returns null instead
            // of throwing, which the check below logs as a warning.
            withTimeoutOrNull(10000L, UpdateTimeout(subject as SettingsViewModel, null, 1))
        } catch (eXception: Exception) {
            eXception.message
            return Unit
        }
        try {
            if (result == null) {
                Log.w("UpdateScreen", "⏱️ Timeout ao carregar dados de update")
            }
        } catch (eXception: Exception) {
            eXception.message
        }
        return Unit
    }

    private suspend fun vpnRetryLoop(scope: CoroutineScope): Any? {
        val session = subject as VpnController

        // Each pass waits session.keepAliveInterval first, so no request is sent immediately; request
        // failures are ignored and the loop ends only when the scope is cancelled.
        while (scope.isActive) {
            delay(session.keepAliveInterval)

            try {
                // The config is read again on every pass, so a changed value is used from the next
                // request.
                val config = session.config.get()
                SystemConfigVerifier.performVpnRequestByDevice(config)
            } catch (e: Exception) {
                e.message
            }
        }

        return Unit
    }

    private suspend fun registerProvisioning(): Any? {
        // Same registration as kind 8, but called on a ProvisionService held in state instead of
        // through a splash view model.
        val viewModel = state as ProvisionService
        return viewModel.register(subject as DeviceData)
    }
}
