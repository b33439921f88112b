/*
 * Drives the loading screen shown after login. It keeps a PostLoginLoadingState with a four-step
 * list, catalog counts in a LoadingProgress, and a tracked job, and it exposes its private parts
 * to outside tasks and a runner through internal members and the companion. Every start, whether
 * from construction or from retry, goes through restartLoading, which cancels the tracked job,
 * zeroes the counts, shows the list with live TV active, and launches a task and the runner again.
 * The counts come from the live, VOD and series stores, read once in loadFullContent or streamed
 * in catalogProgress, and resolveActiveStep picks the step to highlight from them.
 */
package com.torbevio.cbplayer.feature.postloginloading

import app.core.AccountStore
import app.core.AppDispatchers
import app.core.BaseViewModel
import app.core.BrandingRepository
import app.core.CrashDetectionStore
import app.core.DeviceCapabilityDetector
import app.core.Launchers
import app.core.LiveCatalogTask
import app.core.LiveStore
import app.core.LoadingProgress
import app.core.LoadingStep
import app.core.LoadingStepItem
import app.core.MacAddressUtil
import app.core.MetaStore
import app.core.NetworkRepository
import app.core.NotificationRepository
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
import app.core.TimeUtils
import app.core.TmdbRepository
import app.core.ViewModelCoroutine
import app.core.ViewModelScopes
import app.core.ContentUnavailableException
import coil.request.ImageRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import app.core.VodStore
import app.core.XtreamCatalogSync

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class PostLoginLoadingViewModel @Inject constructor(
    savedStateHandle: StateHandle,
    internal val xtreamCatalogSyncManager: XtreamCatalogSync,
    internal val tmdbRepository: TmdbRepository,
    internal val brandingRepository: BrandingRepository,
    private val xtreamRepository: NetworkRepository,
    private val liveCatalogStore: LiveStore,
    private val vodCatalogStore: VodStore,
    private val seriesCatalogStore: SeriesStore,
    private val xtreamCatalogMetaStore: MetaStore,
    internal val crashDetectionStore: CrashDetectionStore,
    internal val deviceCapabilityDetector: DeviceCapabilityDetector,
    internal val playerSettingsStore: PlayerSettingsStore,
    internal val accountsStore: AccountStore,
    private val notificationRepository: NotificationRepository,
    private val macAddressUtil: MacAddressUtil,
    val panelImageLoader: PanelImageLoader,
) : BaseViewModel() {

    /**
     * Read once at construction. A missing key and a null value both give false.
     */
    private val forceRefresh: Boolean = savedStateHandle["forceRefresh"] ?: false

    private val _uiState = TimeUtils.stateHolderOf(PostLoginLoadingState())
    val uiState: StateHolder<PostLoginLoadingState> = ReadOnlyStateHolder(_uiState)

    /**
     * Holds only the job from the task with selector 1, which restartLoading cancels before
     * starting over.
     */
    private var loadingJob: PlaybackJob? = null

    @Volatile
    private var xtreamLoadingProgress = LoadingProgress(0, 0, 0, false, false, false)

    @Volatile
    private var refreshing = false

    /**
     * The task with selector 0 is launched once per view model. restartLoading then starts the
     * first run, and retry repeats only that second part.
     */
    init {
        Launchers.launch(ViewModelScopes.scopeOf(this), null, PostLoginLoadingTask(this, null, 0), 3)
        restartLoading()
    }

    fun retry() {
        restartLoading()
    }

    // The view model's parts as the loading runner reaches them.
    internal val isForceRefresh: Boolean get() = forceRefresh
    /**
     * This is the mutable holder itself, so the runner can write steps and counts straight into
     * the screen state.
     */
    internal val stateFlow get() = _uiState
    internal val loadingProgress: LoadingProgress get() = xtreamLoadingProgress
    /** Set once the full content has loaded. */
    @Volatile internal var hasPreparedContent = false

    internal suspend fun loadLiveCatalogFromStatic(): Boolean = loadLiveCatalog()
    internal suspend fun loadCatalogStatusFromStatic(): Boolean = loadCatalogStatus()
    internal fun restartLoadingFromStatic() = restartLoading()

    internal fun buildStepsFor(active: LoadingStep, liveCount: Int, movieCount: Int, seriesCount: Int, currentUseCount: Int, currentUseLoading: Boolean) =
        buildStepList(active, liveCount, movieCount, seriesCount, currentUseCount, currentUseLoading)

    /** A forced refresh (from the settings) empties the catalog stores, so the load syncs them again. */
    internal suspend fun preparePostLoginScreen() {
        xtreamCatalogSyncManager.refreshAllStores()
    }

    /** A forced refresh fetches the branding and the trending lists again. */
    internal suspend fun refreshCachedContent() {
        brandingRepository.getBranding(force = true)
        tmdbRepository.refresh()
    }

    /**
     * Loads what the dashboard opens with: the catalog counts from the stores and the trending
     * lists (a TMDB failure leaves them empty). A catalog with nothing in it is unavailable.
     */
    internal suspend fun loadFullContent(preloadArtwork: Boolean): Boolean {
        // first() takes a single value from each store's flow, so these counts are a snapshot that
        // later syncs do not change.
        val channels = liveCatalogStore.data.first().channelsCount
        val movies = vodCatalogStore.data.first().moviesCount
        val series = seriesCatalogStore.data.first().seriesCount
        // Example: 0 channels, 0 movies and 0 series throw ContentUnavailableException, while 120
        // channels with no movies or series pass.
        if (channels + movies + series == 0) throw ContentUnavailableException("Nenhum conteúdo disponível nesta conta")
        xtreamLoadingProgress = LoadingProgress(channels, movies, series, false, false, false)
        try {
            // Any Exception from the refresh is caught, so the method never returns false: it
            // either returns true or throws.
            tmdbRepository.refresh()
        } catch (e: Exception) {
            e.message
        }
        return true
    }

    /** The catalog counts as the sync fills the stores; a list is loading while it is empty. */
    internal fun catalogProgress(): Flow<LoadingProgress> =
        combine(liveCatalogStore.data, vodCatalogStore.data, seriesCatalogStore.data) { live, vod, series ->
            LoadingProgress(live.channelsCount, vod.moviesCount, series.seriesCount,
                live.channelsCount == 0, vod.moviesCount == 0, series.seriesCount == 0)
        }

    /** Loads the branding's artwork into the image loader's cache. */
    internal suspend fun preloadArtwork() {
        val branding = brandingRepository.getBranding()
        // listOfNotNull drops missing URLs, so a branding with neither a background nor a logo
        // makes no request. The requests otherwise run one after another.
        listOfNotNull(branding.backgroundUrl, branding.logoUrl).forEach {
            panelImageLoader.execute(ImageRequest.Builder(panelImageLoader.context).data(it).build())
        }
    }

    private fun restartLoading() {
        // The safe call skips cancellation on the first run, when no job has been stored yet.
        loadingJob?.cancel(null)
        refreshing = false
        // Counts start over; the three flags carry over from the previous run
        val progress = xtreamLoadingProgress
        // Example: a run that stopped at 120 channels, 300 movies and 40 series with the movie
        // flag set starts again at 0, 0 and 0 with the movie flag still set.
        xtreamLoadingProgress = LoadingProgress(
            0,
            0,
            0,
            progress.liveTvLoading,
            progress.movieLoading,
            progress.seriesLoading
        )
        // A fresh PostLoginLoadingState replaces the whole state, so any field set during the
        // previous run returns to its default.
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
        loadingJob = Launchers.launch(ViewModelScopes.scopeOf(this), null, PostLoginLoadingTask(this, null, 1), 3)
        Launchers.launch(ViewModelScopes.scopeOf(this), null, PostLoginLoadingRunner(this, null), 3)
    }

    /**
     * Runs the LiveCatalogTask on AppDispatchers.IO and suspends the caller until the task gives
     * its Boolean result.
     */
    private suspend fun loadLiveCatalog(): Boolean = Launchers.withContext(AppDispatchers.IO, LiveCatalogTask(this, null))

    private suspend fun loadCatalogStatus(): Boolean = Launchers.withContext(AppDispatchers.IO, ViewModelCoroutine(this, null, 2))

    private fun resolveActiveStep(
        liveCount: Int,
        movieCount: Int,
        seriesCount: Int,
        currentUseLoading: Boolean
    ): LoadingStep = when {
        // The first empty list, in the order live, movies, series, becomes active, and a count of
        // zero or less counts as empty. Example: counts of 120, 0 and 40 give MOVIES, and 120, 300
        // and 40 give PREPARING_USE.
        liveCount <= 0 -> LoadingStep.LIVE_TV
        movieCount <= 0 -> LoadingStep.MOVIES
        seriesCount <= 0 -> LoadingStep.SERIES
        else -> LoadingStep.PREPARING_USE
    }

    private fun parseTimestamp(raw: String?): Long? {
        if (raw != null && !raw.isBlank()) {
            val parsed = raw.trim().toLongOrNull()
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

    private fun buildStepList(
        active: LoadingStep,
        liveCount: Int,
        movieCount: Int,
        seriesCount: Int,
        currentUseCount: Int,
        currentUseLoading: Boolean
    ): List<LoadingStepItem> {
        // A step is done once its count is above zero. The last step's done flag comes from
        // currentUseLoading instead of a count.
        val liveLoaded = liveCount > 0
        val movieLoaded = movieCount > 0
        val seriesLoaded = seriesCount > 0
        // The four items always come in this order, and at most one has active set. Example:
        // LIVE_TV with liveCount 0 gives a first item with count "0 canais", done false and active
        // true.
        return listOf(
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

    companion object {
        // The view model's parts as the merged collectors and coroutines reach them.
        @JvmStatic fun getStateFlow(vm: PostLoginLoadingViewModel) = vm._uiState
        @JvmStatic fun getAccountsStore(vm: PostLoginLoadingViewModel) = vm.accountsStore
        @JvmStatic fun getTmdbRepository(vm: PostLoginLoadingViewModel) = vm.tmdbRepository
        @JvmStatic fun getNetworkRepository(vm: PostLoginLoadingViewModel) = vm.xtreamRepository
        @JvmStatic fun getLiveStore(vm: PostLoginLoadingViewModel) = vm.liveCatalogStore
        @JvmStatic fun setLoadingProgress(vm: PostLoginLoadingViewModel, progress: LoadingProgress) {
            vm.xtreamLoadingProgress = progress
        }
        @JvmStatic fun isRefreshing(vm: PostLoginLoadingViewModel) = vm.refreshing
        @JvmStatic fun resolveActiveStepFromStatic(vm: PostLoginLoadingViewModel, liveCount: Int, movieCount: Int, seriesCount: Int, currentUseLoading: Boolean) =
            vm.resolveActiveStep(liveCount, movieCount, seriesCount, currentUseLoading)
        @JvmStatic fun buildStepsFor(vm: PostLoginLoadingViewModel, active: LoadingStep, liveCount: Int, movieCount: Int, seriesCount: Int, currentUseCount: Int, currentUseLoading: Boolean) =
            vm.buildStepList(active, liveCount, movieCount, seriesCount, currentUseCount, currentUseLoading)
    }
}
