package app.core

import com.torbevio.cbplayer.feature.settings.SettingsViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The VPN configuration the settings' VPN switch connects with. */
class VpnRequest(val config: common.WireGuardConfig?)

/** saveAccount's onSuccess: selects the saved account, which syncs its catalogue. */
class SettingsCallback(val viewModel: SettingsViewModel, val kind: Int) : (String) -> Unit {
    override fun invoke(accountId: String) = viewModel.selectAccount(accountId)
}

/** The panel's live (15), movie (17) or series (16) categories of the active account. */
class SettingsListTask(
    private val viewModel: SettingsViewModel,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScopeOwner) -> Any? {
    override suspend fun invoke(scope: CoroutineScopeOwner): Any? {
        val repository = SettingsViewModel.getContentRepository(viewModel)
        val result = when (kind) {
            15 -> repository.getLiveCategories()
            17 -> repository.getMovieCategories()
            else -> repository.getSeriesCategories()
        }
        return result.getOrThrow().map { CategoryEntry(it.categoryId, it.categoryName) }
    }
}

/** The update screen's load (ViewModelCoroutine kind 13 waits 10 s for it); Unit once loaded. */
class UpdateTimeout(
    private val viewModel: SettingsViewModel,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        viewModel.loadUpdateInfo()
        return Unit
    }
}
