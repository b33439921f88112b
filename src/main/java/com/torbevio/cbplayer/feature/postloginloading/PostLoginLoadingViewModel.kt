package com.torbevio.cbplayer.feature.postloginloading

import app.core.AccountStore
import app.core.AppDispatchers
import app.core.BaseViewModel
import app.core.BrandingRepository
import app.core.CharSequenceUtils
import app.core.CrashDetectionStore
import app.core.DeviceCapabilityDetector
import app.core.Launchers
import app.core.ListUtils
import app.core.LiveCatalogTask
import app.core.LiveStore
import app.core.LoadingProgress
import app.core.LoadingStep
import app.core.LoadingStepItem
import app.core.MacAddressUtil
import app.core.MetaStore
import app.core.NetworkRepository
import app.core.NotificationRepository
import app.core.NumberUtils
import app.core.PanelImageLoader
import app.core.PlaybackJob
import app.core.PlayerSettingsStore
import app.core.PostLoginLoadingRunner
import app.core.PostLoginLoadingState
import app.core.PostLoginLoadingTask
import app.core.ReadOnlyStateHolder
import app.core.SeriesStore
import app.core.StateHandle
import app.core.StateHolder
import app.core.StringUtils
import app.core.TimeUtils
import app.core.TmdbRepository
import app.core.ViewModelCoroutine
import app.core.ViewModelScopes
import app.core.VodStore
import app.core.XtreamCatalogSync

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class PostLoginLoadingViewModel @Inject constructor(
    savedStateHandle: StateHandle,
    private val xtreamCatalogSyncManager: XtreamCatalogSync,
    private val tmdbRepository: TmdbRepository,
    private val brandingRepository: BrandingRepository,
    private val xtreamRepository: NetworkRepository,
    private val liveCatalogStore: LiveStore,
    private val vodCatalogStore: VodStore,
    private val seriesCatalogStore: SeriesStore,
    private val xtreamCatalogMetaStore: MetaStore,
    private val crashDetectionStore: CrashDetectionStore,
    private val deviceCapabilityDetector: DeviceCapabilityDetector,
    private val playerSettingsStore: PlayerSettingsStore,
    private val accountsStore: AccountStore,
    private val notificationRepository: NotificationRepository,
    private val macAddressUtil: MacAddressUtil,
    val panelImageLoader: PanelImageLoader,
) : BaseViewModel() {

    /**
     * If no "forceRefresh" entry is in the saved state, the value is false.
     */
    private val forceRefresh: Boolean = savedStateHandle["forceRefresh"] ?: false

    private val _uiState = TimeUtils.stateHolderOf(PostLoginLoadingState())
    val uiState: StateHolder<PostLoginLoadingState> = ReadOnlyStateHolder(_uiState)

    private var loadingJob: PlaybackJob? = null

    @Volatile
    private var xtreamLoadingProgress = LoadingProgress(0, 0, 0, false, false, false)

    @Volatile
    private var refreshing = false

    /**
     * This first task runs once per ViewModel. Everything in restartLoading runs again on every
     * retry.
     */
    init {
        Launchers.launch(ViewModelScopes.scopeOf(this), null, PostLoginLoadingTask(this, null, 0), 3)
        restartLoading()
    }

    fun retry() {
        restartLoading()
    }

    /**
     * The previous loading job is cancelled before the state is reset. On the first run loadingJob
     * is still null and nothing is cancelled.
     */
    private fun restartLoading() {
        loadingJob?.cancel(null)
        refreshing = false
        // Counts start over; the three flags carry over from the previous run
        val progress = xtreamLoadingProgress
        xtreamLoadingProgress = LoadingProgress(
            0,
            0,
            0,
            progress.liveTvLoading,
            progress.movieLoading,
            progress.seriesLoading
        )
        // The screen restarts with every count at zero and LIVE_TV as the active step.
        _uiState.value = PostLoginLoadingState(
            steps = buildStepList(
                active = LoadingStep.LIVE_TV,
                liveCount = 0,
                movieCount = 0,
                seriesCount = 0,
                currentUseCount = 0,
                currentUseLoading = false
            )
        )
        // Only this job is kept in loadingJob, so it is the one a later restart cancels.
        loadingJob = Launchers.launch(ViewModelScopes.scopeOf(this), null, PostLoginLoadingTask(this, null, 1), 3)
        Launchers.launch(ViewModelScopes.scopeOf(this), null, PostLoginLoadingRunner(this, null), 3)
    }

    /**
     * Runs on AppDispatchers.IO and suspends the caller until the task returns its Boolean.
     */
    private suspend fun loadLiveCatalog(): Boolean = Launchers.withContext(AppDispatchers.IO, LiveCatalogTask(this, null))

    private suspend fun loadCatalogStatus(): Boolean = Launchers.withContext(AppDispatchers.IO, ViewModelCoroutine(this, null, 2))

    /**
     * The first step whose count is zero or below is active, checked in the order live, movies,
     * series. For example, live 120, movies 0, series 40 gives MOVIES. currentUseLoading does not
     * affect the result.
     */
    private fun resolveActiveStep(
        liveCount: Int,
        movieCount: Int,
        seriesCount: Int,
        currentUseLoading: Boolean
    ): LoadingStep = when {
        liveCount <= 0 -> LoadingStep.LIVE_TV
        movieCount <= 0 -> LoadingStep.MOVIES
        seriesCount <= 0 -> LoadingStep.SERIES
        else -> LoadingStep.PREPARING_USE
    }

    /**
     * Null, blank, non-numeric, zero or negative input gives null, and the input is trimmed first.
     * For example, " 1700000000 " becomes 1700000000000, and 1700000000000 is returned unchanged.
     */
    private fun parseTimestamp(raw: String?): Long? {
        if (raw != null && !StringUtils.isBlank(raw)) {
            val parsed = NumberUtils.toLongOrNull(CharSequenceUtils.trim(raw).toString())
            if (parsed != null) {
                val longValue = parsed
                if (longValue <= 0L) {
                    return null
                }
                // Values below 10^12 are taken as seconds and converted to milliseconds
                return if (longValue < 1000000000000L) longValue * 1000L else parsed
            }
        }
        return null
    }

    /**
     * Each of the first three steps counts as done once its count is above zero. The last step's
     * done flag comes from currentUseLoading, and its count label is empty. A step is active only
     * when its kind equals active.
     */
    private fun buildStepList(
        active: LoadingStep,
        liveCount: Int,
        movieCount: Int,
        seriesCount: Int,
        currentUseCount: Int,
        currentUseLoading: Boolean
    ): List<LoadingStepItem> {
        val liveLoaded = liveCount > 0
        val movieLoaded = movieCount > 0
        val seriesLoaded = seriesCount > 0
        return ListUtils.listOf(
            LoadingStepItem(
                kind = LoadingStep.LIVE_TV,
                title = "TV ao vivo",
                count = "$liveCount canais",
                done = liveLoaded,
                active = active == LoadingStep.LIVE_TV
            ),
            LoadingStepItem(
                kind = LoadingStep.MOVIES,
                title = "Filmes",
                count = "$movieCount itens",
                done = movieLoaded,
                active = active == LoadingStep.MOVIES
            ),
            LoadingStepItem(
                kind = LoadingStep.SERIES,
                title = "Séries",
                count = "$seriesCount itens",
                done = seriesLoaded,
                active = active == LoadingStep.SERIES
            ),
            LoadingStepItem(
                kind = LoadingStep.PREPARING_USE,
                title = "Finalizando",
                count = "",
                done = currentUseLoading,
                active = active == LoadingStep.PREPARING_USE
            )
        )
    }
}
