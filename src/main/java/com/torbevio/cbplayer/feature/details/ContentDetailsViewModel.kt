/*
 * Fills the details screen's state from two loads launched side by side on each selection. Step 1
 * reads the active user's playback history for the resume point, and step 2 runs
 * ContentDetailsLoader, for series only. currentRequestContentId tells a load whether its content
 * is still the selected one. play() only stores a target in the state, and the screen must call
 * clearRequest() once it has handed that target on.
 */
package com.torbevio.cbplayer.feature.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.Movie
import app.PlayerContent
import app.core.AccountStore
import app.core.ContentDetailsLoader
import app.core.DetailsUiState
import app.core.LoadContext
import app.core.LoadTarget
import app.core.PlayRequest
import app.core.PlaybackHistoryStore
import app.core.PlayerState
import app.core.XtreamContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The details screen of a movie or series: where the user stopped watching it, the first season's
 * episodes of a series, and the play request (a movie) or the way to its episodes (a series).
 */
@HiltViewModel
class ContentDetailsViewModel @Inject constructor(
    private val xtreamContentRepository: XtreamContentRepository,
    private val accountsStore: AccountStore,
    private val playbackHistoryStore: PlaybackHistoryStore
) : ViewModel(), LoadTarget {

    private val uiStateHolder = MutableStateFlow(DetailsUiState())
    val uiState: StateFlow<DetailsUiState> = uiStateHolder.asStateFlow()

    /** The id of the content last selected; loads for an earlier one are dropped. */
    @Volatile private var currentRequestContentId = 0

    fun onContentSelected(content: PlayerState) {
        currentRequestContentId = content.id
        uiStateHolder.value = DetailsUiState(content = content, isLoading = true)
        // The request id is the content id itself, so selecting the same content again leaves its
        // earlier loads current.
        val context = LoadContext(content, content.id)
        viewModelScope.launch { loadStep(context, 1) }
        viewModelScope.launch { loadStep(context, 2) }
    }

    override suspend fun loadStep(context: LoadContext, step: Int) {
        val content = context.content
        if (step == 2) {
            if (content.mediaType == "tv") {
                // coroutineScope waits for whatever the loader starts in the scope it is given.
                // The season comes from the state that onContentSelected has just replaced.
                coroutineScope { ContentDetailsLoader(this@ContentDetailsViewModel, context.requestId, content.seriesId.toString(), uiStateHolder.value.season)(this) }
            }
            return
        }
        val key = accountsStore.getActiveUserKey()
        // With no active user, the resume point and duration stay 0. The key is "tv:" plus the
        // series id or "movie:" plus the content id, for example movie:42.
        val entry = if (key == null) null
        else playbackHistoryStore.load(key, if (content.mediaType == "tv") "tv:${content.seriesId}" else "movie:${content.id}")
        if (currentRequestContentId != context.requestId) return
        uiStateHolder.update {
            // A finished entry keeps its duration but resumes from 0.
            it.copy(isLoading = false, resumePositionMs = entry?.takeIf { e -> !e.completed }?.positionMs ?: 0L,
                durationMs = entry?.durationMs ?: 0L)
        }
    }

    /** Asks to play the movie ([resume]: from where it was left), or to open the series' episodes. */
    fun play(resume: Boolean) {
        val s = uiStateHolder.value
        val content = s.content ?: return
        // A movie whose source is not a Movie produces no request.
        val target: Any = if (content.mediaType == "tv") content else {
            val movie = content.source as? Movie ?: return
            val start = if (resume) s.resumePositionMs else 0L
            // The backdrop falls back to the poster. The resume flag needs both resume and a start
            // above 0, so play(true) with no history starts at 0 without the flag.
            PlayRequest(PlayerContent(movie.streamId, content.title, content.overview, content.backdropUrl ?: content.posterUrl,
                content.posterUrl, null, rating = movie.rating, type = "movie", detail = movie), start, resume && start > 0L)
        }
        uiStateHolder.update { it.copy(requested = true, target = target) }
    }

    fun clearRequest() {
        uiStateHolder.update { it.copy(requested = false, target = null) }
    }

    companion object {
        /**
         * These give code outside the class access to the private request id, the repository and
         * the mutable state holder.
         */
        @JvmStatic fun currentRequestContentId(vm: ContentDetailsViewModel): Int = vm.currentRequestContentId
        @JvmStatic fun repository(vm: ContentDetailsViewModel): XtreamContentRepository = vm.xtreamContentRepository
        @JvmStatic fun uiStateOf(vm: ContentDetailsViewModel): MutableStateFlow<DetailsUiState> = vm.uiStateHolder
    }
}
