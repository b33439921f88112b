/*
 * Runs the splash screen's startup sequence and publishes one navigation decision through a state
 * flow. On construction it records an install timestamp, starts a device challenge in the
 * background, and launches the main flow: fetch branding, check for an app update, then log in.
 * Login tries, in order, MAC provisioning with the panel, restoring the session, the active
 * account against each branded server by priority, and any other saved account. After a login it
 * starts catalog sync and picks the dashboard or post-login loading from the cached catalog state;
 * otherwise it sends the user to login.
 */
package com.torbevio.cbplayer.feature.splash

import app.core.AccountStore
import app.core.AppUpdateApi
import app.core.AuthRepository
import app.core.BrandingRepository
import app.core.DeviceChallenge
import app.core.DeviceData
import app.core.DeviceSyncRequest
import app.core.LoginReportCollector
import app.core.MacAddressUtil
import app.core.NotificationRepository
import app.core.PanelImageLoader
import app.core.ProvisionData
import app.core.ProvisionService
import app.core.TmdbRepository
import app.core.XtreamCatalogSync
import app.core.XtreamServer
import app.core.ChallengeResult
import app.core.ErrorType
import app.core.ProvisionResult
import app.core.AuthSuccess
import app.core.AppUpdateInfo
import com.torbevio.cbplayer.core.favorites.FavoritesBackupService
import com.torbevio.cbplayer.core.favorites.FavoritesHelper
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import com.google.gson.Gson
import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject

/**
 * All coroutines here are launched in viewModelScope, so they are cancelled when the ViewModel is
 * cleared.
 */
@HiltViewModel
class SplashViewModel @Inject constructor(
    val brandingRepository: BrandingRepository,
    private val authRepository: AuthRepository,
    val deviceProvisionService: ProvisionService,
    private val accountsStore: AccountStore,
    val macAddressUtil: MacAddressUtil,
    val tmdbRepository: TmdbRepository,
    val xtreamCatalogSyncManager: XtreamCatalogSync,
    private val appUpdateService: AppUpdateApi,
    val favoritesBackupService: FavoritesBackupService,
    val favoritesRepository: FavoritesRepository,
    @ApplicationContext private val context: Context,
    private val panelImageLoader: PanelImageLoader,
    private val loginReportCollector: LoginReportCollector,
    val notificationRepository: NotificationRepository,
) : ViewModel() {

    /**
     * Starts as Loading; the startup flow ends by writing one navigation value here, either
     * NavigateToUpdate or one of the values chosen in proceedAfterSplash.
     */
    internal val _uiState = MutableStateFlow<SplashUiState>(SplashUiState.Loading)
    val uiState: StateFlow<SplashUiState> = _uiState.asStateFlow()

    /**
     * Both launches below return at once, so the device challenge and the main startup flow run
     * concurrently; only the timestamp registration runs synchronously during construction.
     */
    init {
        // Registra timestamp de instalacao
        DeviceChallenge.registerInstallTimestamp(context)
        // Observa alerta de seguranca do servidor
        observePanelSecurityIssue()
        // Inicia splash automaticamente ao abrir o app
        initializeApp()
    }

    /**
     * Launches a new run without cancelling an earlier one and without resetting the state to
     * Loading, so observers keep the last value until the new run writes one.
     */
    fun retry() {
        // Re-inicia fluxo completo do zero
        initializeApp()
    }

    // ── Etapas individuais da sequência de startup ─────────────────────────────

    /**
     * Etapa 1: Verifica atualização do app.
     * Se houver atualização disponível → navega para tela de update.
     * Em qualquer falha → silencioso, segue para proceedAfterSplash.
     */
    suspend fun checkForAppUpdate() {
        // Every failure route ends in proceedAfterSplash, so a failed or slow update check never
        // blocks login; only a confirmed newer version stops the flow.
        try {
            // Gives the update endpoint 5 seconds; a timeout or a null result makes the elvis
            // branch run, and its return leaves checkForAppUpdate entirely.
            val json = withTimeoutOrNull(5000L) {
                appUpdateService.fetchAppUpdate()
            } ?: run {
                proceedAfterSplash()
                return
            }

            // Raw substring test before parsing: any response containing the quoted key error
            // anywhere is treated as a failed check.
            if (json.contains("\"error\"")) {
                proceedAfterSplash()
                return
            }

            // A malformed body skips the update check instead of failing startup.
            val remote = try {
                Gson().fromJson(json, AppUpdateInfo::class.java)
            } catch (e: Exception) { proceedAfterSplash(); return }

            // API 28 (P) and up exposes the full long version code; older devices only have the
            // int versionCode, widened here so both compare the same way.
            val localVersionCode = try {
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    pi.longVersionCode
                else
                    pi.versionCode.toLong()
            } catch (e: Exception) {
                e.message
                proceedAfterSplash()
                return
            }

            // Example: remote versionCode 42, local 41 and a non-blank apkUrl give an update; with
            // a null or blank apkUrl, or a remote code of 41, the flow goes on to login.
            val hasValidApk = !remote.apkUrl.isNullOrBlank()
            val hasNewVersion = remote.versionCode > localVersionCode && hasValidApk

            if (hasNewVersion) {
                remote.versionName
                // This path returns without calling proceedAfterSplash, so no login is attempted
                // in this run.
                _uiState.value = SplashUiState.NavigateToUpdate
                return
            }

            proceedAfterSplash()
        } catch (e: TimeoutCancellationException) {
            proceedAfterSplash()
        } catch (e: UnknownHostException) {
            proceedAfterSplash()
        } catch (e: SocketTimeoutException) {
            proceedAfterSplash()
        } catch (e: Exception) {
            e.message
            proceedAfterSplash()
        }
    }

    /**
     * Executa o desafio TTL do dispositivo.
     * Em falha devolve ERROR com a mensagem da exceção.
     */
    suspend fun executeServerChallenge(): ChallengeResult {
        // Any exception becomes an ERROR result carrying the exception message, or a fixed
        // fallback text when it has none, so callers always get a ChallengeResult.
        return try {
            DeviceChallenge.getTtlDays()
            DeviceChallenge.executeChallenge(context)
        } catch (e: Exception) {
            e.message
            ChallengeResult(ErrorType.ERROR, e.message ?: "Erro desconhecido", false)
        }
    }

    /**
     * Etapa 2: Busca branding/configuração do servidor.
     * Falhas são ignoradas.
     */
    suspend fun fetchBrandingConfiguration() {
        // Failures are swallowed and nothing from the branding is kept, so the later steps do not
        // depend on this call; tryActiveAccountOnAllServers fetches branding again on its own.
        try {
            val branding = brandingRepository.fetchBranding()
            branding.appName
            branding.logoUrl
            branding.primaryColor
            branding.secondaryColor
            branding.backgroundUrl
        } catch (e: Exception) { e.message }
    }

    /**
     * Etapa 3: Restaura os favoritos da conta ativa em background.
     */
    suspend fun handleFavoritesBackupRestore() {
        // Without an active account this returns silently and no restore is attempted.
        try {
            val account = accountsStore.getActiveAccount() ?: return
            val userKey = FavoritesHelper.generateUserKey(account)

            // The sync runs on IO and is not awaited, so proceedAfterSplash continues at once; its
            // errors are dropped.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    favoritesBackupService.syncFavorites(userKey)
                } catch (e: Exception) { }
            }
        } catch (e: Exception) { e.message }
    }

    // ── Fluxo principal ────────────────────────────────────────────────────────

    /** Inicia o fluxo de startup em uma coroutine */
    internal fun initializeApp() {
        // Branding is fetched to completion before the update check, and both run in one
        // coroutine.
        viewModelScope.launch {
            fetchBrandingConfiguration()
            checkForAppUpdate()
        }
    }

    /**
     * Verifica o status de segurança do painel em background.
     */
    private fun observePanelSecurityIssue() {
        // The challenge result is discarded; this coroutine runs alongside the main startup flow.
        viewModelScope.launch {
            executeServerChallenge()
        }
    }

    /**
     * Continua fluxo após CHECK_UPDATE ou pós-falha de update.
     *
     * 1. Tenta login pelo MAC (provision no painel)
     * 2. Fallback: conta ativa em todos os servidores, depois contas alternativas
     * 3. Se nada funcionar → Login
     */
    suspend fun proceedAfterSplash() {
        // ── 1. Tentativa: provision MAC — painel decide se o device é autorizado ──
        val loggedInByMac = when (tryProvisionedLoginByMac()) {
            // Only Success skips restoreSession; both failure kinds fall back to it. The or-chain
            // below short-circuits, so server and alternate-account attempts run only when every
            // earlier step returned false.
            ProvisionResult.Success       -> true
            ProvisionResult.NotAuthorized -> authRepository.restoreSession()
            ProvisionResult.NetworkError  -> authRepository.restoreSession()
        }

        // ── 2. Fallback: tenta conta ativa em todos os servidores ──────────────────────────
        val loggedIn = loggedInByMac || tryActiveAccountOnAllServers() || tryAlternateAccounts()

        // ── Restaura favoritos da conta ──
        if (loggedIn) {
            // Called only after some login step succeeded, so an active account normally exists
            // for the backup key.
            handleFavoritesBackupRestore()
        }

        // ── Sincronização do catálogo em background ─────────
        if (loggedIn) {
            // Fire-and-forget sync; the provisioning, server and alternate login helpers also call
            // startSync on success, so on those paths it is started twice, while after
            // restoreSession it starts only here.
            viewModelScope.launch(Dispatchers.IO) {
                xtreamCatalogSyncManager.startSync()
            }
        }

        if (!loggedIn) {
            // No login method worked, so the catalog checks below are skipped.
            _uiState.value = SplashUiState.NavigateToLogin
            return
        }

        // ── 3. Login OK → verifica o catálogo local antes de navegar ──
        val syncOk = try {
            // A read error counts as no cached catalog, which routes to post-login loading rather
            // than the dashboard.
            withContext(Dispatchers.IO) {
                xtreamCatalogSyncManager.hasCachedCatalog()
            }
        } catch (e: Exception) { e.message; false }

        if (!syncOk) {
            _uiState.value = SplashUiState.NavigateToPostLoginLoading
            return
        }

        val dashboardReady = try {
            withContext(Dispatchers.IO) {
                xtreamCatalogSyncManager.isDashboardReady()
            }
        } catch (e: Exception) { e.message; false }

        // Example: cached catalog present but dashboard not ready gives
        // NavigateToPostLoginLoading; both true gives NavigateToDashboard.
        if (dashboardReady) {
            _uiState.value = SplashUiState.NavigateToDashboard
        } else {
            _uiState.value = SplashUiState.NavigateToPostLoginLoading
        }
    }

    /**
     * Tenta login nos servidores usando a conta ativa salva no AccountsStore.
     * Retorna true se conseguiu autenticar.
     */
    suspend fun tryActiveAccountOnAllServers(): Boolean {
        // Tag under which this attempt's login report session is opened.
        val tag = "splash_servers"
        return try {
            // The return inside the try leaves the function with false when no account is active.
            val account = accountsStore.getActiveAccount() ?: return false

            val mac = macAddressUtil.getMacAddress()

            // Inicializa log com credenciais + MAC
            loginReportCollector.startSession(
                tag                 = tag,
                username            = account.username,
                mac                 = mac,
                userPassword        = account.password,
                isAwaitingVerification = false
            )
            account.username
            // A branding failure is reported and ends this attempt, because the server list comes
            // only from the branding.
            val branding = try {
                brandingRepository.fetchBranding()
            } catch (e: Exception) {
                e.message
                loginReportCollector.reportError("branding_fetch", "BrandingException", e.message, false)
                return false
            }

            val xtreamServers = branding.xtreamServers
            // An empty server list is reported separately from the case where every server failed.
            if (xtreamServers.isEmpty()) {
                loginReportCollector.reportError("branding_fetch", "NoServersConfigured", "Lista xtreamServers vazia", false)
                return false
            }
            xtreamServers.size

            // Orders by priority ascending, ties broken by name and then URL. Example: X with
            // priority 2, B with 1 and A with 1 are tried as A, B, X.
            val sortedServers = xtreamServers.sortedWith(
                compareBy<XtreamServer>({ it.priority }, { it.name }, { it.url })
            )
            var connectedServer: XtreamServer? = null
            // Stops at the first AuthSuccess; later servers are not tried, and single-server
            // failures are not reported one by one.
            for (server in sortedServers) {
                server.name
                server.url

                // Every server gets the same username, password and MAC; only the server URL
                // differs.
                val deviceData = DeviceData(account.username, account.password, mac)
                val result = authRepository.login(deviceData, mac, server.url)
                if (result is AuthSuccess) {
                    account.username
                    server.name
                    // Flushes the report collected since startSession once a server accepts the
                    // login.
                    loginReportCollector.flush()
                    server.name
                    server.url
                    connectedServer = server
                    break
                }
                server.name
            }

            // Reached only after every sorted server failed; the report gives the count tried.
            if (connectedServer == null) {
                account.username
                loginReportCollector.reportError(
                    "server_auth",
                    "AllServersFailed",
                    "Todos os ${sortedServers.size} servidores falharam",
                    false
                )
                return false
            }

            // Registra o dispositivo no servidor autenticado
            try {
                // Device registration with the connected server; its outcome never changes the
                // return value, and a timeout, error response or exception is ignored.
                val request = DeviceSyncRequest(
                    mac,
                    connectedServer.url,
                    connectedServer.name,
                    account.username,
                    account.password
                )
                // Waits at most 5 seconds; a null response means the timeout elapsed.
                val response = withTimeoutOrNull(5000L) { deviceProvisionService.syncDevice(request) }
                if (response != null) {
                    if (response.isSuccessful) {
                        response.body()?.message
                    } else {
                        response.errorBody()?.string()
                        response.code()
                    }
                }
            } catch (e: Exception) {
                e.message
            }

            // Sincroniza catálogo
            xtreamCatalogSyncManager.startSync()
            // Catalog sync was requested just above, before this attempt reports success.
            true
        } catch (e: Exception) {
            e.message
            // Any unexpected exception is reported under its class simple name, and the attempt
            // counts as failed.
            loginReportCollector.reportError("server_auth", e.javaClass.simpleName, e.message, false)
            return false
        }
    }

    /**
     * Último recurso: tenta qualquer conta salva que não seja a ativa.
     */
    suspend fun tryAlternateAccounts(): Boolean {
        return try {
            // Takes the current snapshot of the accounts flow instead of observing later changes.
            val allAccounts = accountsStore.accounts.first()
            // With fewer than two saved accounts it returns false, even when the single account is
            // not the active one.
            if (allAccounts.size < 2) {
                allAccounts.size
                return false
            }
            allAccounts.size

            val active = accountsStore.getActiveAccount()
            val mac    = macAddressUtil.getMacAddress()

            for (acc in allAccounts) {
                // The active account was already tried against the branded servers, so it is
                // skipped here.
                if (acc.id == active?.id) {
                    acc.username
                    continue
                }
                acc.username
                // Each alternate account opens its own report session with its own credentials.
                loginReportCollector.startSession("splash_alternate", acc.username, mac, acc.password, false)
                // Unlike the active-account path, each account is tried only against its own
                // stored server URL.
                val result = authRepository.login(DeviceData(acc.username, acc.password, mac), mac, acc.serverUrl)
                if (result is AuthSuccess) {
                    acc.username
                    acc.serverUrl
                    loginReportCollector.flush()
                    // The first account that authenticates ends the loop with true; any remaining
                    // accounts are not tried.
                    xtreamCatalogSyncManager.startSync()
                    return true
                }
                acc.username
                loginReportCollector.reportError("server_auth", "AlternateAccountFailed", "Conta alternativa ${acc.username} falhou", false)
            }
            // Every non-active account failed; each failure has already been reported.
            false
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Tenta login pelo MAC através do provision do painel.
     *
     * success=true + accounts não-vazio → salva as contas no AccountsStore
     * e tenta login com a conta escolhida.
     */
    suspend fun tryProvisionedLoginByMac(): ProvisionResult {
        return try {
            // A blank MAC counts as a network error, so proceedAfterSplash falls back to
            // restoreSession.
            val mac = macAddressUtil.getMacAddress()
            if (mac.isBlank()) return ProvisionResult.NetworkError

            // Opens the report with a placeholder username and empty password; both are replaced
            // once an account is recovered.
            loginReportCollector.startSession("splash_mac", "(provision)", mac, "", false)
            loginReportCollector.log("provision_mac: consultando painel")
            // The panel gets 2.5 seconds; on timeout the elvis branch reports it and returns from
            // the function.
            val rawBody = withTimeoutOrNull(2500L) { deviceProvisionService.fetch(mac) }
                ?: run {
                    loginReportCollector.log("provision_mac: timeout")
                    loginReportCollector.reportError("provision_mac", "Timeout", "Timeout 2.5s ao consultar device_provision", false)
                    return ProvisionResult.NetworkError
                }

            // Same substring rule as the update check; an error body counts as NetworkError, not
            // NotAuthorized.
            if (rawBody.contains("\"error\"")) {
                loginReportCollector.log("provision_mac: resposta com erro")
                loginReportCollector.reportError("provision_mac", "ProvisionError", rawBody.take(200), false)
                return ProvisionResult.NetworkError
            }

            // A parse exception is turned into null so it shares the null-body reporting path.
            val body = try { Gson().fromJson(rawBody, ProvisionData::class.java) } catch (e: Exception) { null }
                ?: run {
                    loginReportCollector.log("provision_mac: body null (parse falhou)")
                    loginReportCollector.reportError("provision_mac", "ParseError", "Falha ao parsear resposta do device_provision", false)
                    return ProvisionResult.NetworkError
                }

            // success=false → erro do painel
            if (!body.success) {
                // A success=false reply is grouped with network errors; proceedAfterSplash treats
                // both kinds alike.
                loginReportCollector.log("provision_mac: success=false")
                loginReportCollector.reportError("provision_mac", "ProvisionFailed", "Painel retornou success=false", false)
                return ProvisionResult.NetworkError
            }

            // The MAC being unknown to the panel, or known with no accounts, is the NotAuthorized
            // case.
            if (!body.found || body.accounts.isEmpty()) {
                loginReportCollector.log("provision_mac: MAC nao encontrado — sem provision, tentando auth local")
                return ProvisionResult.NotAuthorized
            }

            body.accounts.size

            // Prefere a conta ativa salva; senão usa a primeira devolvida pelo painel
            val activeAccount = accountsStore.getActiveAccount()
            // Example: the panel returns a@s1 and b@s2 and the active id equals makeKey(b, s2), so
            // b@s2 is used; if no returned account matches the active id, a@s1 is used.
            val recoveredAccount = if (activeAccount != null) {
                body.accounts.firstOrNull { p ->
                    AccountStore.makeKey(p.username, p.serverUrl) == activeAccount.id
                } ?: body.accounts.first()
            } else {
                body.accounts.first()
            }

            val id = AccountStore.makeKey(recoveredAccount.username, recoveredAccount.serverUrl)
            // Stores every returned account together with the key of the one chosen for login.
            accountsStore.saveProvisionedAccounts(mac, body.accounts, id)

            val deviceData = DeviceData(recoveredAccount.username, recoveredAccount.password, mac)
            // Atualiza as credenciais no reporter para refletir a conta recuperada
            synchronized(loginReportCollector.lock) {
                if (loginReportCollector.isCollecting) {
                    loginReportCollector.username = recoveredAccount.username
                    loginReportCollector.password = recoveredAccount.password
                }
            }

            loginReportCollector.log(
                "provision_mac: ${body.accounts.size} contas encontradas, tentando login no servidor ${recoveredAccount.serverUrl}"
            )
            // One login attempt, against the recovered account's own server.
            val result = authRepository.login(deviceData, mac, recoveredAccount.serverUrl)

            if (result is AuthSuccess) {
                loginReportCollector.log("provision_mac: login SUCESSO")
                loginReportCollector.flush()
                xtreamCatalogSyncManager.startSync()
                return ProvisionResult.Success
            } else {
                loginReportCollector.log("provision_mac: login falhou apos provision")
                loginReportCollector.reportError("provision_mac", "LoginAfterProvisionFailed", "Provision OK mas login falhou", false)
                // Login failure after provisioning maps to NotAuthorized, so restoreSession and
                // the server and alternate-account fallbacks still run.
                return ProvisionResult.NotAuthorized
            }
        } catch (e: Exception) {
            e.message
            loginReportCollector.log("provision_mac: exception ${e.message}")
            loginReportCollector.reportError("provision_mac", e.javaClass.simpleName, e.message, false)
            // Any unexpected exception is reported and maps to NetworkError.
            ProvisionResult.NetworkError
        }
    }

    // ── Loader de imagens do painel ─────────────────────────────────────

    fun getPanelImageLoader(): PanelImageLoader = panelImageLoader
}
