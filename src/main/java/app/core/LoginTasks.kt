package app.core

import com.torbevio.cbplayer.core.cache.Account as SavedAccount
import com.torbevio.cbplayer.core.favorites.FavoriteItem
import com.torbevio.cbplayer.feature.favorites.FavoritesViewModel
import com.torbevio.cbplayer.feature.login.LoginViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The login (mode 7), tagged with where it was started: the typed user and password against the
 * saved account's server, or else against each of the branding's servers by priority, name and
 * url, until one accepts them. On success the device is synced with the backend, the catalog
 * sync starts and the status turns CONNECTED; otherwise the panel's answer is the error.
 */
class LoginTask(
    private val viewModel: LoginViewModel,
    private val source: String,
    completion: Continuation<*>?,
    private val mode: Int
) : suspend (CoroutineScopeOwner) -> Unit {

    override suspend fun invoke(scope: CoroutineScopeOwner) {
        val state = LoginViewModel.getState(viewModel)
        val typed = state.value
        state.value = typed.copy(isLoading = true, status = ConnectionState.CONNECTING, infoMessage = null, errorMessage = null)
        val mac = LoginViewModel.getMacAddressUtil(viewModel).getMacAddress()
        val report = LoginViewModel.getLoginReportCollector(viewModel)
        report.startSession(source, typed.username, mac, typed.password, false)
        var failure = "Nenhum servidor disponível"
        val servers = if (typed.serverUrl.isNotBlank()) {
            listOf(XtreamServer(typed.serverUrl, typed.serverUrl, 0))
        } else try {
            LoginViewModel.getBrandingRepository(viewModel).fetchBranding().xtreamServers
                .sortedWith(compareBy<XtreamServer>({ it.priority }, { it.name }, { it.url }))
        } catch (e: Exception) {
            failure = "Não foi possível carregar os servidores: ${e.message}"
            emptyList()
        }
        for (server in servers) {
            val result = LoginViewModel.getAuthRepository(viewModel).login(DeviceData(typed.username, typed.password, mac), mac, server.url)
            if (result is AuthFailure) {
                failure = result.message
                continue
            }
            try {
                withTimeoutOrNull(5000L) {
                    LoginViewModel.getProvisionService(viewModel)
                        .syncDevice(DeviceSyncRequest(mac, server.url, server.name, typed.username, typed.password))
                }
            } catch (e: Exception) {
                report.log("device_sync: ${e.message}")
            }
            report.flush()
            LoginViewModel.getXtreamCatalogSyncManager(viewModel).startSync()
            state.value = state.value.copy(isLoading = false, status = ConnectionState.CONNECTED)
            return
        }
        report.reportError("server_auth", "LoginFailed", failure, false)
        report.flush()
        state.value = state.value.copy(isLoading = false, status = ConnectionState.ERROR, errorMessage = failure)
    }
}

/**
 * Login blocks that take their view model among two values: mode 27 logs in again with the saved
 * account of the given id, mode 26 with the given credentials; mode 18 belongs to the favourites.
 */
class ViewModelLaunchBlock(
    private val first: Any?,
    private val second: Any?,
    completion: Continuation<*>?,
    private val mode: Int
) : suspend (CoroutineScopeOwner) -> Unit {

    override suspend fun invoke(scope: CoroutineScopeOwner) {
        when (mode) {
            27 -> {
                val viewModel = first as LoginViewModel
                val account = LoginViewModel.getAccountsStore(viewModel).getAccount(second as String) ?: return
                Launchers.launch(scope, null, CoroutineTaskLambda(viewModel,
                    SwitchAccountRequest(account.serverUrl, account.username, account.password, account.id), null, 11), 3)
            }
            26 -> {
                val credentials = first as LoginCredentials
                val viewModel = second as LoginViewModel
                val state = LoginViewModel.getState(viewModel)
                state.value = state.value.copy(username = credentials.username, password = credentials.password)
                LoginViewModel.performLogin(viewModel, "credentials")
            }
            18 -> FavoritesViewModel.checkAvailability(second as FavoritesViewModel, first as FavoriteItem)
        }
    }
}

/**
 * Collects a flow into a view model's state: mode 0 the saved accounts into the login screen's
 * list, mode 1 the VPN's state into the login screen; mode 3 belongs to the settings.
 */
class FlowCollectorAdapter(
    private val target: Any?,
    private val mode: Int
) : FlowCollector<Any?> {
    private var scope: CoroutineScope? = null

    constructor(mode: Int, target: Any?, scope: CoroutineScope) : this(target, mode) {
        this.scope = scope
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val state = LoginViewModel.getState(target as LoginViewModel)
                state.value = state.value.copy(accounts = value as List<SavedAccount>)
            }
            1 -> {
                val state = LoginViewModel.getState(target as LoginViewModel)
                state.value = when (value) {
                    is VpnConnected -> state.value.copy(isVpnConnected = true, requiresVpnConnection = false)
                    is VpnError -> state.value.copy(isVpnConnected = false, errorMessage = value.message)
                    else -> state.value.copy(isVpnConnected = false)
                }
            }
        }
    }
}
