/*
 * Runs one of several coroutine tasks, chosen by modNumber, using up to three untyped captured
 * values that each branch casts to the types it expects. Branch 2 adds a series to favorites, and
 * branch 3 waits briefly and then launches a per-series IO task for each item. Branches 4 and 5
 * load account, server and category data into the settings UI state, and branch 6 switches to a
 * saved account. Every state change reads the current SettingsUiState from the view model's holder
 * and writes a modified copy through updateState, so each write builds on the one before it. A
 * modNumber outside 2 to 6 does nothing.
 */
package app.core

import com.torbevio.cbplayer.core.cache.Account
import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState
import com.torbevio.cbplayer.core.favorites.FavoriteItem
import com.torbevio.cbplayer.core.favorites.FavoriteType
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import com.torbevio.cbplayer.feature.series.SeriesViewModel
import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

// One suspend block shared by several screens; modNumber selects the task that runs.
class SettingsSuspendLambda : suspend (Any?) -> Unit {
    /**
     * The three extras are untyped slots whose meaning depends on modNumber; a slot holding the
     * wrong type fails with ClassCastException only when its branch casts it, not at construction.
     */
    val extra1: Any?
    val extra2Object: Any?
    val extra3: Any?

    val modNumber: Int

    /**
     * Puts the settings view model in extra3, the slot that branches 4 and 5 read, and leaves
     * extra1 and extra2Object null.
     */
    constructor(
        viewModel: SettingsViewModel, modNumber: Int
    ) {
        this.modNumber = modNumber
        this.extra1 = null
        this.extra2Object = null
        this.extra3 = viewModel
    }

    /**
     * Fills all three slots, which branch 2 also needs for its series, category string and
     * SeriesViewModel.
     */
    constructor(
        extra1: Any?, extra2: Any?,
        extra3: Any?, modNumber: Int
    ) {
        this.modNumber = modNumber
        this.extra1 = extra1
        this.extra2Object = extra2
        this.extra3 = extra3
    }

    /**
     * extra1 stays null, so this constructor fits only branches that never read extra1 (3, 4, 5).
     * Branches 2 and 6 cast extra1.
     */
    constructor(
        extra2: Any?, extra3: Any?,
        modNumber: Int
    ) {
        this.modNumber = modNumber
        this.extra1 = null
        this.extra2Object = extra2
        this.extra3 = extra3
    }

    /**
     * receiver is read only by branch 3; the other branches ignore it.
     */
    override suspend fun invoke(receiver: Any?) {
        // Branches 4, 5 and 6 catch exceptions inside their own bodies, but branch 3 has no try,
        // so an exception raised there reaches the caller.
        when (modNumber) {
            2 -> {
                // This cast sits outside the try, so a wrong extra1 escapes to the caller, while
                // failures building or saving the favorite are caught and dropped.
                val series = extra1 as SeriesItem
                try {
                    // extra2Object supplies the category, and the whole series object is passed to
                    // addFavorite as source next to the favorite built from it.
                    val favoriteItem = FavoriteItem(
                        series.seriesId, FavoriteType.SERIES, series.name, series.cover,
                        category = extra2Object as String
                    )
                    val repository: FavoritesRepository = (extra3 as SeriesViewModel).favoritesRepository
                    repository.addFavorite(favoriteItem, source = series)
                } catch (e: Exception) {
                    e.message
                }
            }
            3 -> {
                val items = extra2Object as List<*>
                val scope = receiver as TaskScope
                // The delay is cancellable, so cancelling the calling coroutine within these 300
                // ms starts no tasks at all.
                delay(300L)
                items.size
                val viewModel = extra3 as SeriesViewModel
                for (series in items) {
                    // Starts one SeriesItemTask per element within the receiver's scope on the IO
                    // dispatcher; an element that is not a SeriesItem throws and stops the loop
                    // before later elements are launched.
                    Launchers.launch(scope, AppDispatchers.io, SeriesItemTask(viewModel, series as SeriesItem, null, 1), 2)
                }
            }
            4 -> {
                val viewModel = extra3 as SettingsViewModel
                try {
                    // Session, active account and server info are read in sequence, and a throw
                    // from any of them skips straight to the catch, so no loaded values reach the
                    // state in that case.
                    val session = (viewModel.authService as AuthServiceImpl).sessionStore.currentSession()
                    val account: Account? = viewModel.accountStore.loadActiveAccount()
                    val info = viewModel.serverInfoSource.fetch()
                    // With no active account both URL and name are null, and they become empty
                    // strings further down.
                    val serverUrl = if (account != null) account.serverUrl else null
                    val serverName = if (account != null) account.serverName else null
                    val stateHolder = viewModel.uiState
                    val value = (viewModel.uiState as StateHolderImpl).value as SettingsUiState
                    // A missing session gives an empty username rather than null.
                    val username = if (session != null) session.username else ""
                    val url = serverUrl ?: ""
                    val name = serverName ?: ""
                    val deviceId = info.getDeviceId()
                    val appVersion = info.getAppVersion()
                    // The support contact falls back to the panel contact and then to a fixed
                    // Portuguese prompt, so contact is never null at this point.
                    val contact = info.getSupportContact() ?: info.getPanelContact()
                        ?: "Entre em contato pelo painel administrativo"
                    val expiration = info.getExpiration() ?: ""
                    val active = info.isActive()
                    val planName = info.getPlanName() ?: ""
                    val trial = info.isTrial()
                    val status = info.getStatus() ?: ""
                    val notice = info.getNotice()
                    // copyDefault arguments are positional after the current state, so shifting a
                    // value by one slot lands it in a different field; keep each call's trailing
                    // integers together with its own argument list when editing.
                    val newState = SettingsUiState.copyDefault(
                        value, appVersion, username, url, name, deviceId, contact, expiration, active, planName, trial, status,
                        notice ?: "", false, false, null, null, false, null, false, false,
                        null, null, null, null, null, null, false, null, null, null, null, false, null,
                        false, false, false, false, false, null, false, null, 0, 0, 0, 0, 0, 0, false,
                        false, false, 0L, null, false, null, null, 0, 0L, 0L, null, null, null, null,
                        null, false, null, false, false, false, null, null, false, false, false, false,
                        false, false, false, -8192, -1, 32767
                    )
                    (stateHolder as StateHolderImpl).updateState(null, newState)
                    info.isActive()
                    info.isTrial()
                } catch (e: Exception) {
                    e.message
                    // The state is read again here so the error text is applied to whatever is
                    // current at the moment of failure.
                    val stateHolder = viewModel.uiState
                    val newState = SettingsUiState.copyDefault(
                        (viewModel.uiState as StateHolderImpl).value as SettingsUiState, null, null, null, null, null,
                        null, null, false, null, false, null, null, false, false, null, null, false, null,
                        false, false, null, null, null, null, null, null, false, null, null,
                        "Erro ao carregar configura\u00e7\u00f5es", null, false, null, false, false, false,
                        false, false, null, false, null, 0, 0, 0, 0, 0, 0, false, false, false, 0L, null, false,
                        null, null, 0, 0L, 0L, null, null, null, null, null, false, null, false, false, false,
                        null, null, false, false, false, false, false, false, false, 2147483646, -1, 32767
                    )
                    (stateHolder as StateHolderImpl).updateState(null, newState)
                }
            }
            5 -> {
                val viewModel = extra3 as SettingsViewModel
                try {
                    // The three lists load one after another on the IO dispatcher, and the state
                    // is written only after all three return, so one failed load means none of
                    // them is stored.
                    val liveCategories = Launchers.withContext<List<*>>(AppDispatchers.io, SettingsListTask(viewModel, null, 15))
                    val vodCategories = Launchers.withContext<List<*>>(AppDispatchers.io, SettingsListTask(viewModel, null, 17))
                    val seriesCategories = Launchers.withContext<List<*>>(AppDispatchers.io, SettingsListTask(viewModel, null, 16))
                    val stateHolder = viewModel.uiState
                    val value = (viewModel.uiState as StateHolderImpl).value as SettingsUiState
                    // Each entry is reduced to an id and name pair; an element that is not a
                    // CategoryEntry throws and is caught below, leaving the state unchanged.
                    val list = liveCategories.map { entry ->
                        val category = entry as CategoryEntry
                        val id = category.getId()
                        val title = category.getName()
                        CategoryOption(id, title)
                    }
                    val list1 = vodCategories.map { entry ->
                        val category = entry as CategoryEntry
                        val id = category.getId()
                        val title = category.getName()
                        CategoryOption(id, title)
                    }
                    val list2 = seriesCategories.map { entry ->
                        val category = entry as CategoryEntry
                        val id = category.getId()
                        val title = category.getName()
                        CategoryOption(id, title)
                    }
                    // All three option lists go into a single update, so the state never holds a
                    // partly replaced set.
                    val newState = SettingsUiState.copyDefault(
                        value, null, null, null, null, null, null, null, false, null, false,
                        null, null, false, false, null, null, false, null, false, false, null, null,
                        null, list, list1, list2, false, null, null, null, null, false, null, false,
                        false, false, false, false, null, false, null, 0, 0, 0, 0, 0, 0, false, false,
                        false, 0L, null, false, null, null, 0, 0L, 0L, null, null, null, null, null,
                        false, null, false, false, false, null, null, false, false, false, false, false,
                        false, false, -117440513, -1, 32767
                    )
                    (stateHolder as StateHolderImpl).updateState(null, newState)
                } catch (e: Exception) {
                    // A failure in this branch leaves the UI state exactly as it was and writes no
                    // error message.
                    e.message
                }
            }
            6 -> {
                // This task needs a SettingsViewModel in extra1, a SavedAccount in extra2Object
                // and a function of no arguments in extra3, so it is built with the four-argument
                // constructor.
                switchAccount()
            }
        }
    }

    /**
     * Logs into a saved account, and only when the login succeeds and the active account's
     * normalized URL equals the saved one does it clear caches, refresh the catalog and call the
     * extra3 callback. Each path ends with one final state write: a failure reason, a plain copy
     * for an unknown result, a wrong-server message, the new account's details, or the exception
     * text.
     */
    private suspend fun switchAccount() {
        // Both casts sit outside the try, so wrong extras reach the caller instead of being shown
        // as an error in the state.
        val account = extra2Object as SavedAccount
        val serverUrl = account.serverUrl
        val serverName = account.serverName
        val viewModel = extra1 as SettingsViewModel
        try {
            val stateHolder = viewModel.uiState
            // A first state is written before the login call, and every exit below writes another
            // state on top of it.
            val startState = SettingsUiState.copyDefault(
                (viewModel.uiState as StateHolderImpl).value as SettingsUiState, null,
                null, null, null, null, null, null, false, null, false, null,
                null, false, false, null, null, false, null, false, false, null,
                null, null, null, null, null, false, null, null, null, null,
                false, null, false, false, true, false, false, null, false,
                null, 0, 0, 0, 0, 0, 0, false, false, false, 0L, null, false,
                null, null, 0, 0L, 0L, null, null, null, null, null, false,
                null, false, false, false, null, null, false, false, false,
                false, false, false, false, -1, -33, 32767
            )
            (stateHolder as StateHolderImpl).updateState(null, startState)
            val username = account.username
            // serverName goes both into the credentials and as a separate login argument next to
            // serverUrl.
            val credentials = LoginCredentials(username, account.password, serverName)
            val result = (viewModel.authService as AuthServiceImpl).login(credentials, serverName, serverUrl)
            // A result that is neither LoginSuccess nor LoginFailure skips the message mapping and
            // falls through to the plain state write below.
            if (result !is LoginSuccess) {
                if (result is LoginFailure) {
                    // Known failure objects map to fixed messages, a CustomFailure keeps its own
                    // reason text, and any other failure gets a generic unknown-error message.
                    val reason = when (result) {
                        InvalidCredentials -> "Credenciais inv\u00e1lidas"
                        ConnectionFailure -> "Erro de conex\u00e3o"
                        ServerFailure -> "Erro no servidor"
                        AccountBlocked -> "Conta bloqueada"
                        DeviceLimitReached -> "Limite de dispositivos"
                        is CustomFailure -> result.reason
                        else -> "Erro desconhecido"
                    }
                    val failureHolder = viewModel.uiState
                    val failureState = SettingsUiState.copyDefault(
                        (viewModel.uiState as StateHolderImpl).value as SettingsUiState, null,
                        null, null, null, null, null, null, false, null, false, null,
                        null, false, false, null, null, false, null, false, false, null,
                        null, null, null, null, null, false, null, null,
                        "Falha ao trocar conta: " + reason, null, false, null, false, false,
                        false, false, false, null, false, null, 0, 0, 0, 0, 0, 0, false,
                        false, false, 0L, null, false, null, null, 0, 0L, 0L, null,
                        null, null, null, null, false, null, false, false, false, null,
                        null, false, false, false, false, false, false, false,
                        Int.MAX_VALUE, -33, 32767
                    )
                    (failureHolder as StateHolderImpl).updateState(null, failureState)
                    return
                }
                // For a result of unknown kind the state is copied without any message, and the
                // switch stops here.
                val resetHolder = viewModel.uiState
                val resetState = SettingsUiState.copyDefault(
                    (viewModel.uiState as StateHolderImpl).value as SettingsUiState, null, null,
                    null, null, null, null, null, false, null, false, null, null, false,
                    false, null, null, false, null, false, false, null, null, null,
                    null, null, null, false, null, null, null, null, false, null, false,
                    false, false, false, false, null, false, null, 0, 0, 0, 0, 0, 0,
                    false, false, false, 0L, null, false, null, null, 0, 0L, 0L, null,
                    null, null, null, null, false, null, false, false, false, null,
                    null, false, false, false, false, false, false, false, -1, -33,
                    32767
                )
                (resetHolder as StateHolderImpl).updateState(null, resetState)
                return
            }
            val activeAccount: Account? = viewModel.accountStore.loadActiveAccount()
            // Both URLs pass through the same normalizer, so only differences that survive
            // normalization count as a mismatch; with no active account, activeUrl is null.
            val expectedUrl = UrlNormalizer.normalize(serverUrl)
            val activeServerUrl = activeAccount?.serverUrl
            val activeUrl = if (activeServerUrl != null) UrlNormalizer.normalize(activeServerUrl) else null
            // Login can succeed yet leave a different server active; the switch stops here, before
            // any cache is cleared or catalog refreshed.
            if (activeUrl != expectedUrl) {
                val mismatchHolder = viewModel.uiState
                val mismatchState = SettingsUiState.copyDefault(
                    (viewModel.uiState as StateHolderImpl).value as SettingsUiState, null, null,
                    null, null, null, null, null, false, null, false, null, null, false,
                    false, null, null, false, null, false, false, null, null, null, null,
                    null, null, false, null, null,
                    "Erro ao trocar conta: servidor incorreto foi ativado", null, false,
                    null, false, false, false, false, false, null, false, null, 0, 0, 0, 0,
                    0, 0, false, false, false, 0L, null, false, null, null, 0, 0L, 0L, null,
                    null, null, null, null, false, null, false, false, false, null, null,
                    false, false, false, false, false, false, false, Int.MAX_VALUE, -33,
                    32767
                )
                (mismatchHolder as StateHolderImpl).updateState(null, mismatchState)
                return
            }
            // Reached only after both checks pass; the caches are cleared before the catalog
            // refresh is started.
            viewModel.cacheCleaner.clearAll()
            viewModel.catalogRefresher.refresh()
            // Waits 800 ms after the refresh call before reading catalog metadata.
            delay(800L)
            // first() suspends until the flow emits one value; a value that is not an
            // XtreamCatalogMetaState throws and lands in the catch.
            val metaState = viewModel.catalogSync.metaState.first() as XtreamCatalogMetaState
            metaState.lastFullSyncAtMs
            metaState.lastRefreshAtMs
            val doneHolder = viewModel.uiState
            // The saved account's username and server URL are written into the state before the
            // callback runs, so the callback sees them.
            val doneState = SettingsUiState.copyDefault(
                (viewModel.uiState as StateHolderImpl).value as SettingsUiState, null, account.username, account.serverUrl, null, null, null,
                null, false, null, false, null, null, false, false, null, null, false, null, false, false, null,
                null, null, null, null, null, false, null, null, null, null, false, null, false, false, false,
                true, true, null, false, null, 0, 0, 0, 0, 0, 0, false, false, false, 0L, null, false, null,
                null, 0, 0L, 0L, null, null, null, null, null, false, null, false, false, false, null, null,
                false, false, false, false, false, false, false, -13, -225, 32767
            )
            (doneHolder as StateHolderImpl).updateState(null, doneState)
            (extra3 as Function0<*>).invoke()
        } catch (e: Exception) {
            // Any exception after the initial casts, including one thrown by the callback, ends
            // here, and the state shows its message after a fixed prefix.
            e.message
            val errorHolder = viewModel.uiState
            val errorState = SettingsUiState.copyDefault(
                (viewModel.uiState as StateHolderImpl).value as SettingsUiState, null, null, null, null, null, null, null, false,
                null, false, null, null, false, false, null, null, false, null, false, false, null, null, null, null,
                null, null, false, null, null, "Erro ao trocar de conta: " + e.message, null, false,
                null, false, false, false, false, false, null, false, null, 0, 0, 0, 0, 0, 0, false, false, false, 0L,
                null, false, null, null, 0, 0L, 0L, null, null, null, null, null, false, null, false, false, false,
                null, null, false, false, false, false, false, false, false, Int.MAX_VALUE, -33, 32767
            )
            (errorHolder as StateHolderImpl).updateState(null, errorState)
        }
    }
}
