/*
 * Holds the login screen's LoginUiState and changes it in two ways. onEvent and the clear methods
 * copy new field values into it directly. Every other piece of work goes to Launchers.launch as a
 * task object built from this view model, an optional argument and a selector number, and the
 * companion object hands those tasks the private state holder and injected services. On
 * construction, an empty or unreadable allowed domain puts an error message in the state instead
 * of launching the start-up tasks, while the message and account tasks run either way.
 */
package com.torbevio.cbplayer.feature.login

import app.core.AccountStore
import app.core.AppConfig
import app.core.AppDispatchers
import app.core.AuthRepository
import app.core.BaseViewModel
import app.core.BrandingRepository
import app.core.ConnectionState
import app.core.CoroutineTaskLambda
import app.core.DeviceCapabilityDetector
import app.core.DismissActivationDialog
import app.core.EnabledSetting
import app.core.Launchers
import app.core.LoginClicked
import app.core.LoginCredentials
import app.core.LoginEvent
import app.core.LoginReportCollector
import app.core.LoginTask
import app.core.LoginUiState
import app.core.LoginViewModelTask
import app.core.MacAddressUtil
import app.core.MutableStateHolder
import app.core.PanelImageLoader
import app.core.PasswordChanged
import app.core.ProvisionService
import app.core.ReadOnlyStateHolder
import app.core.SaveAccount
import app.core.SelectAccount
import app.core.ShowActivationDialog
import app.core.StateHolder
import app.core.SwitchAccountRequest
import app.core.TimeUtils
import app.core.TmdbRepository
import app.core.UsernameChanged
import app.core.ViewModelLaunchBlock
import app.core.ViewModelScopes
import app.core.VpnController
import app.core.VpnPermissionResult
import app.core.VpnRequested
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import app.core.XtreamCatalogSync
import app.core.XtreamContentRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val brandingRepository: BrandingRepository,
    private val macAddressUtil: MacAddressUtil,
    private val tmdbRepository: TmdbRepository,
    private val xtreamContentRepository: XtreamContentRepository,
    private val xtreamCatalogSyncManager: XtreamCatalogSync,
    private val deviceCapabilityDetector: DeviceCapabilityDetector,
    private val deviceProvisionService: ProvisionService,
    private val accountsStore: AccountStore,
    val panelImageLoader: PanelImageLoader,
    private val wireGuardManager: VpnController,
    private val loginReportCollector: LoginReportCollector
) : BaseViewModel() {

    /**
     * Connection state starts at INITIAL and both text fields start empty, so attemptLogin stays a
     * no-op until the user types a username and a password.
     */
    private val _uiState = TimeUtils.stateHolderOf(
        LoginUiState(
            "", "", false, "", null, null, null, ConnectionState.INITIAL, false,
            emptyList(), "", false, false, null, null
        )
    )
    /**
     * Read-only view of the same holder, so only this class and the tasks that reach _uiState
     * through the companion can change the state.
     */
    val uiState: StateHolder<LoginUiState> = ReadOnlyStateHolder(_uiState)

    /** Whether the device is blocked for security reasons, which takes the screen away. */
    private val securityBlocked = EnabledSetting(accountsStore.securityBlocked.stateIn(viewModelScope, SharingStarted.Eagerly, false))

    fun loginState(): StateHolder<LoginUiState> = uiState

    /**
     * The underlying flow is collected eagerly in viewModelScope and starts at false, so anything
     * that reads it before the account store first emits sees the device as not blocked.
     */
    fun settings(): EnabledSetting = securityBlocked

    fun getWireGuardManager(): VpnController = wireGuardManager

    /**
     * This block runs after the property initializers above, so _uiState and securityBlocked
     * already exist here. clearMessages and loadAccounts run whether or not the domain check
     * passed, so accounts are requested even when initialize was skipped.
     */
    init {
        if (isDomainConfigured()) {
            initialize()
        } else {
            _uiState.value = _uiState.value.copy(
                errorMessage = "Erro ao inicializar recursos do sistema"
            )
        }
        clearMessages()
        loadAccounts()
    }

    private fun selectAccount(accountId: String) {
        // The account id goes into the ViewModelLaunchBlock unchecked, so an empty or unknown id
        // reaches the task as it is.
        Launchers.launch(ViewModelScopes.scopeOf(this), null, ViewModelLaunchBlock(this, accountId, null, 27), 3)
    }

    private fun saveAccount(account: SwitchAccountRequest) {
        Launchers.launch(ViewModelScopes.scopeOf(this), null, CoroutineTaskLambda(this, account, null, 11), 3)
    }

    fun refreshBranding() {
        // No job handle is kept, so each call launches another task and none cancels an earlier
        // one.
        Launchers.launch(ViewModelScopes.scopeOf(this), null, LoginViewModelTask(this, null, 6), 3)
    }

    private fun requestVpn() {
        Launchers.launch(ViewModelScopes.scopeOf(this), null, LoginViewModelTask(this, null, 7), 3)
    }

    /**
     * Any exception thrown while reading AppConfig.allowedDomain counts as not configured, so
     * construction does not fail here and the init block shows the error message instead.
     */
    private fun isDomainConfigured(): Boolean = try {
        AppConfig.allowedDomain.isNotEmpty()
    } catch (e: Exception) {
        false
    }

    private fun initialize() {
        Launchers.launch(ViewModelScopes.scopeOf(this), null, LoginViewModelTask(this, null, 0), 3)
        loadLastLogin()
        refreshTmdbData()
    }

    private fun loadLastLogin() {
        Launchers.launch(ViewModelScopes.scopeOf(this), null, LoginViewModelTask(this, null, 1), 3)
    }

    private fun clearMessages() {
        Launchers.launch(ViewModelScopes.scopeOf(this), null, LoginViewModelTask(this, null, 3), 3)
        // This assignment runs on the caller's thread as soon as launch returns, so
        // requiresVpnConnection is already false in the state before init finishes.
        _uiState.value = _uiState.value.copy(requiresVpnConnection = false)
    }

    private fun loadAccounts() {
        Launchers.launch(ViewModelScopes.scopeOf(this), null, LoginViewModelTask(this, null, 2), 3)
    }

    /**
     * A blank username, a blank password, or a login already loading makes this return without launching
     * anything or showing a message. This blocks a second login while one is still running.
     */
    private fun attemptLogin(source: String = "login_screen") {
        val current = _uiState.value
        // isNotBlank treats whitespace-only text as empty, so a username of three spaces is
        // ignored just like an empty one.
        if (current.username.isNotBlank() && current.password.isNotBlank() && !current.isLoading) {
            // The source is "login_screen" for LoginClicked, and whatever the caller passes
            // through performLogin.
            Launchers.launch(ViewModelScopes.scopeOf(this), null, LoginTask(this, source, null, 7), 3)
        }
    }

    private fun refreshTmdbData() {
        Launchers.launch(ViewModelScopes.scopeOf(this), null, LoginViewModelTask(this, null, 5), 3)
    }

    private fun submitCredentials(credentials: LoginCredentials) {
        Launchers.launch(ViewModelScopes.scopeOf(this), AppDispatchers.IO, ViewModelLaunchBlock(credentials, this, null, 26), 2)
    }

    /**
     * Only the inputs and the info/error messages are cleared. loginNotice and loginNoticeDetail
     * stay as they were, unlike in the UsernameChanged and PasswordChanged branches.
     */
    fun clearInputs() {
        _uiState.value = _uiState.value.copy(username = "", password = "", infoMessage = null, errorMessage = null)
    }

    /**
     * Unlike clearInputs, this keeps the typed username and password.
     */
    fun clearError() {
        _uiState.value = _uiState.value.copy(infoMessage = null, errorMessage = null)
    }

    /**
     * Each branch either copies new values into _uiState at once or calls a private launcher;
     * nothing here waits for a launched task.
     */
    fun onEvent(event: LoginEvent) {
        when (event) {
            is UsernameChanged -> _uiState.value = _uiState.value.copy(
                username = event.username,
                infoMessage = null,
                errorMessage = null,
                loginNotice = null,
                loginNoticeDetail = null
            )
            is PasswordChanged -> _uiState.value = _uiState.value.copy(
                password = event.password,
                infoMessage = null,
                errorMessage = null,
                loginNotice = null,
                loginNoticeDetail = null
            )
            is LoginClicked -> attemptLogin()
            is VpnRequested -> requestVpn()
            is VpnPermissionResult -> {
                // A grant launches the task with selector 4. A denial launches nothing and only
                // sets the error message, leaving every other field as it was.
                if (event.granted) {
                    Launchers.launch(ViewModelScopes.scopeOf(this), null, LoginViewModelTask(this, null, 4), 3)
                } else {
                    _uiState.value = _uiState.value.copy(errorMessage = "Permissão VPN negada pelo usuário.")
                }
            }
            is ShowActivationDialog -> _uiState.value = _uiState.value.copy(showActivationDialog = true)
            is DismissActivationDialog -> _uiState.value = _uiState.value.copy(showActivationDialog = false)
            is SaveAccount -> saveAccount(event.account)
            is SelectAccount -> selectAccount(event.accountId)
        }
    }

    companion object {
        private const val TAG = "LoginViewModel"

        // The view model's parts as the login tasks and the merged lambdas reach them.
        @JvmStatic fun getState(vm: LoginViewModel) = vm._uiState
        /**
         * Because of the star projection, callers can read value but cannot assign it without a
         * cast; getState returns the holder with its full type.
         */
        @JvmStatic fun mutableUiState(vm: LoginViewModel): MutableStateHolder<*> = vm._uiState
        @JvmStatic fun getMacAddressUtil(vm: LoginViewModel) = vm.macAddressUtil
        @JvmStatic fun getBrandingRepository(vm: LoginViewModel) = vm.brandingRepository
        @JvmStatic fun getAccountsStore(vm: LoginViewModel) = vm.accountsStore
        @JvmStatic fun getXtreamCatalogSyncManager(vm: LoginViewModel) = vm.xtreamCatalogSyncManager
        @JvmStatic fun getAuthRepository(vm: LoginViewModel) = vm.authRepository
        @JvmStatic fun getTmdbRepository(vm: LoginViewModel) = vm.tmdbRepository
        @JvmStatic fun getProvisionService(vm: LoginViewModel) = vm.deviceProvisionService
        @JvmStatic fun getLoginReportCollector(vm: LoginViewModel) = vm.loginReportCollector
        /**
         * This goes through the same blank-field and isLoading guard as the login button, with the
         * caller's source in place of the default.
         */
        @JvmStatic fun performLogin(vm: LoginViewModel, source: String) = vm.attemptLogin(source)
    }
}
