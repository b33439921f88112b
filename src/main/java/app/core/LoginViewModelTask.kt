/*
 * Runs one of several login-screen jobs inside a coroutine, picked by the mode number given at
 * construction. Modes 0 and 6 fetch branding into the shared state flow, and mode 0 first stores
 * the hardware id. Mode 1 restores saved credentials. Modes 2 and 3 forward sync and tunnel events
 * to FlowCollectorAdapter. Mode 4 and the default branch initialize or toggle the WireGuard
 * manager, and mode 5 may refresh TMDB data. Each mode reads and writes the view model's state
 * through accessors on LoginViewModel.
 */
package app.core

import com.torbevio.cbplayer.feature.login.LoginViewModel
import kotlinx.coroutines.CoroutineScope

class LoginViewModelTask(
    private val viewModel: LoginViewModel,
    completion: kotlin.coroutines.Continuation<*>?,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                val d = viewModel
                val s = LoginViewModel.getMacAddressUtil(d).getMacAddress()
                // The hardware id is written before the branding fetch, so it stays in the state
                // even when the fetch fails.
                LoginViewModel.getState(d).value = LoginViewModel.getState(d).value.copy(hardwareId = s)
                val tg1 = try {
                    LoginViewModel.getBrandingRepository(d).fetchBranding()
                } catch (e: Exception) {
                    // A failed fetch ends the task and leaves the branding in the state unchanged.
                    return
                }
                try {
                    // A null background falls back to defaultBackground. For example, background
                    // null and defaultBackground X gives X.
                    val branding = Branding(tg1.name, tg1.logo, tg1.background ?: tg1.defaultBackground, tg1.theme)
                    LoginViewModel.getState(d).value = LoginViewModel.getState(d).value.copy(branding = branding)
                } catch (e: Exception) {
                }
            }
            1 -> {
                // The store must be an AccountsStoreImpl, otherwise the cast throws. When no last
                // login exists, the state is left as is.
                val saved = (LoginViewModel.getAccountsStore(viewModel) as AccountsStoreImpl).dao.getLastLogin()
                if (saved != null) {
                    LoginViewModel.getState(viewModel).value =
                        LoginViewModel.getState(viewModel).value.copy(saved.username, saved.password)
                }
            }
            2 -> {
                // Collecting suspends this task until the events flow completes or the coroutine
                // is cancelled.
                LoginViewModel.getXtreamCatalogSyncManager(viewModel).events.collect(FlowCollectorAdapter(viewModel, 0))
            }
            3 -> {
                val g = viewModel.getWireGuardManager().updates
                g.collect(FlowCollectorAdapter(viewModel, 1))
            }
            4 -> {
                val x = viewModel.getWireGuardManager()
                x.initialize()
            }
            5 -> {
                try {
                    val tg1 = try {
                        LoginViewModel.getBrandingRepository(viewModel).fetchBranding()
                    } catch (e: Exception) {
                        null
                    }
                    // The plan names are compared case-insensitively. A failed fetch yields null
                    // branding, which makes isLite, isEssence and enabled all false.
                    val isLite = tg1?.plan?.equals("lite", ignoreCase = true) == true
                    val isEssence = tg1?.plan?.equals("essence", ignoreCase = true) == true
                    val enabled = tg1?.limitedMode ?: false
                    // For example, limitedMode true with an existing session sets forceLite, which
                    // skips the refresh even on other plans.
                    val forceLite = enabled && LoginViewModel.getAuthRepository(viewModel).hasSession()
                    // Only plans other than lite and essence refresh the TMDB data
                    if (!isLite && !forceLite && !isEssence) {
                        val vt = LoginViewModel.getTmdbRepository(viewModel)
                        vt.refresh()
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            // Mode 6 matches mode 0 but without the hardware id step.
            6 -> {
                val d = viewModel
                val tg1 = try {
                    LoginViewModel.getBrandingRepository(d).fetchBranding()
                } catch (e: Exception) {
                    return
                }
                try {
                    val branding = Branding(tg1.name, tg1.logo, tg1.background ?: tg1.defaultBackground, tg1.theme)
                    LoginViewModel.getState(d).value = LoginViewModel.getState(d).value.copy(branding = branding)
                } catch (e: Exception) {
                }
            }
            else -> {
                // Stops the manager while it is loading or connected, otherwise starts it
                if (viewModel.getWireGuardManager().status.value.let { it is VpnConnecting || it is VpnConnected }) {
                    viewModel.getWireGuardManager().stop()
                } else {
                    viewModel.getWireGuardManager().start()
                }
            }
        }
    }
}
