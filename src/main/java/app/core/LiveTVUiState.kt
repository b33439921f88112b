package app.core

import com.torbevio.cbplayer.feature.livetv.LiveTVViewModel
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

typealias CategoryDto = XtreamCategoryDto

/**
 * The live TV screen: the panel's live categories, the stored channels, the selected category and
 * the channel search. [channels] are the search's matches while there is a query, else the
 * selected category's channels.
 */
data class LiveTVUiState(
    val error: String? = null,
    val categories: List<CategoryDto> = emptyList(),
    val allChannels: List<Channel> = emptyList(),
    val selectedCategoryId: String? = null,
    val searchQuery: String = "",
    val isSearchVisible: Boolean = false,
    val isLoadingCategories: Boolean = false,
    val isLoadingChannels: Boolean = false,
) {
    val channels: List<Channel>
        get() = if (searchQuery.isNotBlank()) allChannels.filter { it.name.contains(searchQuery.trim(), ignoreCase = true) }
        else allChannels.filter { it.categoryId == selectedCategoryId }

    companion object {
        /**
         * The compiled `copy$default(state, 27 field values, mask)` of the merged lambdas: a field
         * whose mask bit is clear takes the value given at its index. They give the error (0) and
         * the two loading flags (8, 9).
         */
        @JvmStatic
        fun copy(state: LiveTVUiState, vararg values: Any?): LiveTVUiState {
            val mask = values.last() as Int
            fun <T> at(index: Int, current: T): T = if (mask and (1 shl index) == 0) values[index] as T else current
            return state.copy(
                error = at(0, state.error),
                isLoadingCategories = at(8, state.isLoadingCategories),
                isLoadingChannels = at(9, state.isLoadingChannels),
            )
        }
    }
}

/** The live TV screen's loads, launched by CoroutineTaskLambda case 10: categories (2), channels (3). */
class LiveTVLoadTask(val viewModel: LiveTVViewModel, completion: Continuation<*>?, val mode: Int) :
    suspend (CoroutineScopeOwner) -> Unit {

    override suspend fun invoke(scope: CoroutineScopeOwner) {
        if (mode == 2) {
            val account = viewModel.accountsStore.getActiveAccount()
            val config = XtreamConfig(account?.serverUrl.orEmpty(), account?.username.orEmpty(), account?.password.orEmpty())
            flow { LiveCategoriesLoader(config, viewModel.networkRepository)(this) }.collect { result ->
                when (result) {
                    is Resource.Success -> {
                        // With parental control on, the categories blocked in the settings are left out.
                        val settings = viewModel.playerSettingsStore.settings.first()
                        val shown = if (!settings.parentalControlsEnabled) result.data
                        else result.data.filter { it.categoryId !in settings.blockedLiveCategoryIdsList }
                        viewModel.update {
                            copy(categories = shown, isLoadingCategories = false,
                                selectedCategoryId = selectedCategoryId ?: shown.firstOrNull()?.categoryId)
                        }
                    }
                    is Resource.Error -> viewModel.update { copy(error = result.message, isLoadingCategories = false) }
                    is Resource.Loading -> {}
                }
            }
        } else {
            // The stored channels, again whenever the catalog sync rewrites them.
            val all = Ref.ObjectRef<List<Channel>>().apply { element = emptyList() }
            viewModel.liveStore.data.map { it.channelsList }.collect { stored ->
                ChannelListCollector<List<Channel>>(FlowCollector { }, viewModel.repository, all).emit(stored)
                viewModel.update { copy(allChannels = all.element, isLoadingChannels = all.element.isEmpty()) }
            }
        }
    }
}

/** The active account's live channels: those the live screens loaded, else the stored catalogue's. */
suspend fun XtreamContentRepository.liveChannels(liveStore: LiveStore): List<Channel> {
    getChannelCache()[null]?.let { return it }
    val all = Ref.ObjectRef<List<Channel>>().apply { element = emptyList() }
    ChannelListCollector<List<Channel>>(FlowCollector { }, this, all).emit(liveStore.data.first().channelsList)
    return all.element
}
