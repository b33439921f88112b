package app.core

import com.torbevio.cbplayer.core.cache.PlayerSettingsState
import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState

/**
 * The settings screen's state. The order of the first 79 fields is the one SettingsSuspendLambda's
 * positional [copyDefault] calls and their masks fix (field 0 isLoading, 1-12 the server info,
 * 24-26 the category lists, 31 errorMessage, 37-39 the account switch); the fields the merged
 * Java lambdas read are plain fields.
 */
data class SettingsUiState(
    val isLoading: Boolean = true,
    val appVersion: String = "",
    val username: String = "",
    val serverUrl: String = "",
    val serverName: String = "",
    val deviceId: String = "",
    val supportContact: String = "",
    val expiration: String = "",
    val isActive: Boolean = false,
    val planName: String = "",
    val isTrial: Boolean = false,
    val status: String = "",
    val notice: String = "",
    val userActive: Boolean = false,
    val isLoadingPersonalPin: Boolean = true,
    val appName: String = "",
    val brandName: String = "",
    val isLoadingProtection: Boolean = true,
    val brandLogoUrl: String? = null,
    val showSportsSchedule: Boolean = false,
    val showContentSuggestion: Boolean = false,
    val contentSuggestionUrl: String = "",
    val backgroundUrl: String? = null,
    val configuredMac: String? = null,
    val liveCategories: List<CategoryOption> = emptyList(),
    val vodCategories: List<CategoryOption> = emptyList(),
    val seriesCategories: List<CategoryOption> = emptyList(),
    val liteModeEnabled: Boolean = false,
    val blockedLiveCategories: Set<String> = emptySet(),
    val blockedVodCategories: Set<String> = emptySet(),
    val blockedSeriesCategories: Set<String> = emptySet(),
    val errorMessage: String? = null,
    val macAddress: String = "",
    val showLiteModeDialog: Boolean = false,
    val accounts: List<String> = emptyList(),
    val liteModeProcessing: Boolean = false,
    val showSwitchAccountDialog: Boolean = false,
    val isSwitchingAccount: Boolean = false,
    val accountSwitched: Boolean = false,
    val accountActionResult: Boolean? = null,
    val currentAccount: String = "",
    @JvmField val restartPending: Boolean = false,
    val parentalPin: String = "",
    val patternId: Int = 0,
    val progress: Int = 0,
    val downloaded: Long = 0L,
    val contentLength: Long = 0L,
    val isDownloadingUpdate: Boolean = false,
    val parentalEnabled: Boolean = false,
    @JvmField val navigationPending: Boolean = false,
    @JvmField val dialogVisible: Boolean = false,
    @JvmField val actionRequested: Boolean = false,
    @JvmField val actionRunning: Boolean = false,
    val networkType: String = "",
    val deviceList: List<Device> = emptyList(),
    val monitorEnabled: Boolean = false,
    val patternName: String = "",
    val tmpServer: String = "",
    val updateUrl: String? = null,
    val catalogMeta: XtreamCatalogMetaState = XtreamCatalogMetaState.getDefaultInstance(),
    val vodTitles: List<String> = emptyList(),
    val seriesTitles: List<String> = emptyList(),
    val liveGroups: List<String> = emptyList(),
    val audioLanguage: String = "",
    val subtitleLanguage: String = "",
    val updateAvailable: Boolean = false,
    val updateStatus: AppUpdateInfo? = null,
    val deviceType: String = "",
    val lastRegisteredMac: String = "",
    val syncMessage: String? = null,
    val speedTestResult: String? = null,
    val isClearingCache: Boolean = false,
    val cacheCleared: Boolean = false,
    val showLogoutDialog: Boolean = false,
    val showResetDialog: Boolean = false,
    val showSpeedTestDialog: Boolean = false,
    val showPinDialog: Boolean = false,
    val showLanguageDialog: Boolean = false,
    val isTestingSpeed: Boolean = false,
    // Fields past the masks' 79: the positional copies always keep them.
    val downloadSpeedMbps: Double? = null,
    val visibleCategories: Set<String>? = null,
    val hiddenCategories: Set<String> = emptySet(),
    val launchActivityRequested: Boolean = false,
    val closeRequested: Boolean? = null,
    val showChoiceDialog: Boolean = false,
    val choiceValue: String = "",
    val showInfoDialog: Boolean = false,
    val infoDialogTitle: String = "",
    val infoDialogMessage: String = "",
    val infoDialogDetails: String? = null,
    val infoDialogEnabled: Boolean = false,
    val isVpnConnecting: Boolean = false,
    val providerName: String = "",
    val providerUrl: String = "",
    val providerPassword: String = "",
    val isRefreshingCatalog: Boolean = false,
    val catalogRefreshError: String? = null,
    val playerSettings: PlayerSettingsState = PlayerSettingsState.getDefaultInstance(),
    val termsOfUseUrl: String = "",
    val privacyPolicyUrl: String = "",
) {
    /** The screen's names for the one-shot flags the merged lambdas call pending. */
    val loggedOut: Boolean get() = navigationPending
    val restartRequired: Boolean get() = restartPending
    val logoUrl: String? get() = brandLogoUrl

    companion object {
        private val fieldCount = SettingsUiState::class.java.declaredMethods.count { it.name.matches(Regex("component\\d+")) }

        /**
         * The compiled `copy$default(state, values..., mask0, mask1, mask2)`: a clear mask bit takes
         * the value given for that field, a set bit keeps the field. The values come in field order
         * with no slot for field 0 (isLoading, which these copies only ever set to false) nor for
         * field 30, so field f reads value f - 1 up to field 29 and value f - 2 after it.
         */
        fun copyDefault(state: SettingsUiState, vararg args: Any?): SettingsUiState {
            val masks = args.takeLast(3).map { it as Int }
            val values = Array(fieldCount) { SettingsUiState::class.java.getMethod("component${it + 1}").invoke(state) }
            for (f in 0 until 79) {
                if (masks[f / 32] and (1 shl (f % 32)) != 0) continue
                values[f] = when {
                    f == 0 -> false
                    f <= 29 -> args[f - 1]
                    else -> args[f - 2]
                }
            }
            return SettingsUiState::class.java.constructors.first { it.parameterCount == fieldCount }.newInstance(*values) as SettingsUiState
        }
    }
}

/** The callback SuspendActions' default case runs once a pending navigation is handled. */
interface SimpleCallback : () -> Unit

/** A panel category offered in the parental block lists: the dialog shows [title] and stores [id]. */
data class CategoryOption(val id: String, val title: String)

/** The preferred audio and subtitle languages; [code] is what the player settings keep. */
enum class LanguageOption(val label: String, val code: String) {
    Automatic("Automático", ""),
    Portuguese("Português", "pt"),
    English("Inglês", "en"),
    Spanish("Espanhol", "es");

    companion object {
        fun fromCode(code: String): LanguageOption = entries.firstOrNull { it.code == code.lowercase() } ?: Automatic
    }
}
