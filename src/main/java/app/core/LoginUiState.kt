package app.core

import com.torbevio.cbplayer.core.cache.Account as SavedAccount

typealias LoginEvent = com.torbevio.cbplayer.feature.login.LoginEvent

data class UsernameChanged(val username: String) : LoginEvent
data class PasswordChanged(val password: String) : LoginEvent
object LoginClicked : LoginEvent
object VpnRequested : LoginEvent
object ShowActivationDialog : LoginEvent
object DismissActivationDialog : LoginEvent
data class SaveAccount(val account: SwitchAccountRequest) : LoginEvent
data class SelectAccount(val accountId: String) : LoginEvent

/** The credentials of a login started by submitCredentials. */
data class LoginCredentials(val username: String, val password: String, val serverName: String = "")

/** Where the login stands; CONNECTED takes the screen on to the post-login loading. */
enum class ConnectionState { INITIAL, CONNECTING, CONNECTED, ERROR }

/**
 * The login screen's state. The screen's two fields are the user ("Digite seu usuário") and the
 * password ("Digite sua senha"): [username] holds the first and [password] the second, as the
 * last-login prefill fills them. The login tries [serverUrl] when a saved account set it, else the branding's
 * servers. [accounts] are the saved accounts the screen offers.
 */
data class LoginUiState(
    val username: String,
    val password: String,
    val isLoading: Boolean,
    val hardwareId: String,
    val infoMessage: String?,
    val errorMessage: String?,
    val loginNotice: String?,
    val status: ConnectionState,
    val requiresVpnConnection: Boolean,
    val accounts: List<SavedAccount>,
    val serverUrl: String,
    val showActivationDialog: Boolean,
    val isVpnConnected: Boolean,
    val loginNoticeDetail: String?,
    val accountId: String?,
    val branding: Branding? = null
) {
    companion object {
        /**
         * The copy the merged Java lambdas call: each bit of [mask] that is set keeps the current
         * value, bit i standing for the i-th value after [state] (serverUrl, username, isLoading,
         * hardwareId, infoMessage, loginNotice, errorMessage, loginNoticeDetail, status, branding,
         * requiresVpnConnection, showActivationDialog, password, accountId).
         */
        @JvmStatic
        fun copy(
            state: LoginUiState, serverUrl: String?, username: String?, isLoading: Boolean, hardwareId: String?,
            infoMessage: String?, loginNotice: String?, errorMessage: String?, loginNoticeDetail: String?,
            status: ConnectionState?, branding: Branding?, requiresVpnConnection: Boolean, showActivationDialog: Boolean,
            password: String?, accountId: String?, mask: Int
        ): LoginUiState {
            fun keep(bit: Int) = mask and (1 shl bit) != 0
            return state.copy(
                serverUrl = if (keep(0)) state.serverUrl else serverUrl.orEmpty(),
                username = if (keep(1)) state.username else username.orEmpty(),
                isLoading = if (keep(2)) state.isLoading else isLoading,
                hardwareId = if (keep(3)) state.hardwareId else hardwareId.orEmpty(),
                infoMessage = if (keep(4)) state.infoMessage else infoMessage,
                loginNotice = if (keep(5)) state.loginNotice else loginNotice,
                errorMessage = if (keep(6)) state.errorMessage else errorMessage,
                loginNoticeDetail = if (keep(7)) state.loginNoticeDetail else loginNoticeDetail,
                status = if (keep(8) || status == null) state.status else status,
                branding = if (keep(9)) state.branding else branding,
                requiresVpnConnection = if (keep(10)) state.requiresVpnConnection else requiresVpnConnection,
                showActivationDialog = if (keep(11)) state.showActivationDialog else showActivationDialog,
                password = if (keep(12)) state.password else password.orEmpty(),
                accountId = if (keep(13)) state.accountId else accountId
            )
        }
    }
}
