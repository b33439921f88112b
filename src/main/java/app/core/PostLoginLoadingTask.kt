package app.core

import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import kotlin.coroutines.Continuation

/**
 * The post-login loading's tasks: mode 0 runs once per view model and closes the crash mark a
 * killed load left behind; mode 1 follows the catalog counts into the screen's steps until the
 * next restart cancels it.
 */
class PostLoginLoadingTask(
    private val viewModel: PostLoginLoadingViewModel,
    completion: Continuation<*>?,
    private val mode: Int
) : suspend (CoroutineScopeOwner) -> Unit {

    override suspend fun invoke(scope: CoroutineScopeOwner) {
        when (mode) {
            0 -> viewModel.crashDetectionStore.check()
            else -> viewModel.catalogProgress().collect(FeatureStateCollector(viewModel, 5))
        }
    }
}

/**
 * The static live catalog: the live categories and channels of the active account alone, for an
 * account whose catalog has nothing else. True when it has channels.
 */
class LiveCatalogTask(
    private val viewModel: PostLoginLoadingViewModel,
    completion: Continuation<*>?
) : suspend (CoroutineScopeOwner) -> Any? {

    override suspend fun invoke(scope: CoroutineScopeOwner): Any? {
        val sync = viewModel.xtreamCatalogSyncManager
        val network = PostLoginLoadingViewModel.getNetworkRepository(viewModel)
        val credentials = sync.getAccountCredentials() ?: return false
        val now = System.currentTimeMillis()
        val categories = sync.fetchNetworkData(network.getLiveCategories(credentials)).map { it.toCatalogCategory() }
        val channels = sync.fetchNetworkData(network.getLiveStreams(credentials)).orEmpty()
            .mapNotNull { item -> try { item.toCatalogChannel() } catch (e: Exception) { null } }
        PostLoginLoadingViewModel.getLiveStore(viewModel).dataStore.updateData { current ->
            current.toBuilder().clearCategories().addAllCategories(categories).setCategoriesUpdatedAtMs(now)
                .clearChannels().addAllChannels(channels).setChannelsUpdatedAtMs(now).build()
        }
        return channels.isNotEmpty()
    }
}
