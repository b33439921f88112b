/*
 * ViewModel behind the dashboard screen. It keeps one DashboardUiState in a state flow, seeded
 * from cached branding and then refreshed by coroutines started in init: branding, the favorites
 * migration check, the dashboard loads, the current tab's content and a delayed trending preload.
 * Selecting a tab loads that tab's categories, and selecting a category loads its items; each
 * loader cancels its own previous job, so the latest request decides the result. It also owns two
 * cached WebViews, central and background, and handles their pause, resume, reload and destroy;
 * every URL it loads into them gets an HMAC-SHA256 token and a timestamp. Notification sync status
 * and a security-block flag from SystemConfigVerifier are exposed as separate flows, and the full
 * security init is throttled to once per 30 minutes.
 */
package com.torbevio.cbplayer.feature.dashboard

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AccountStore
import app.core.AppUpdateApi
import app.core.BrandingRepository
import app.core.BrandingResponse
import app.core.DashboardTab
import app.core.DashboardUiState
import app.core.DeviceCapabilityDetector
import app.core.MacAddressUtil
import app.core.NotificationRepository
import app.core.PanelImageLoader
import app.core.PanelSnapshotStore
import app.core.PlayerSettingsStore
import app.core.PlayerState
import app.core.SystemConfigVerifier
import app.core.TimeUtils
import app.core.TmdbRepository
import app.core.WebViewTokenPayloadBuilder
import app.core.XtreamCatalogSync
import app.core.XtreamContentRepository
import app.core.loadDashboard
import app.core.loadDashboardFallback
import com.torbevio.cbplayer.BuildConfig
import com.torbevio.cbplayer.core.favorites.FavoritesBackupService
import com.torbevio.cbplayer.core.favorites.FavoritesMigrationService
import com.torbevio.cbplayer.core.favorites.FavoritesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt builds this ViewModel with the injected repositories and the application context. Several
 * dependencies are public vals, so code outside the ViewModel can reach them directly.
 */
@HiltViewModel
class DashboardViewModel @Inject constructor(
    internal val brandingRepository: BrandingRepository,
    val xtreamContentRepository: XtreamContentRepository,
    val tmdbRepository: TmdbRepository,
    private val appUpdateService: AppUpdateApi,
    val deviceCapabilityDetector: DeviceCapabilityDetector,
    val playerSettingsStore: PlayerSettingsStore,
    val panelSnapshotStore: PanelSnapshotStore,
    val favoritesRepository: FavoritesRepository,
    private val migrationService: FavoritesMigrationService,
    val favoritesBackupService: FavoritesBackupService,
    private val accountsStore: AccountStore,
    private val notificationRepository: NotificationRepository,
    val macAddressUtil: MacAddressUtil,
    @ApplicationContext val context: Context,
    val panelImageLoader: PanelImageLoader,
    val xtreamCatalogSync: XtreamCatalogSync
) : ViewModel() {

    companion object {
        private const val TAG = "DashboardViewModel"
        /**
         * Wait before the trending preload in init. loadTrendingFromProtoIfNeeded returns early
         * when any trending list is non-empty, so this pause gives the cache read started by the
         * HOME content load a chance to fill the lists first.
         */
        private const val DEFERRED_PRELOAD_DELAY_MS = 600L
        /**
         * The bytes of this string (UTF-8, from toByteArray) are the HMAC key in
         * generateWebViewToken; a token only verifies on the receiving side if it uses the same
         * key bytes.
         */
        private const val API_SECRET_KEY = "YOUR_API_SECRET_KEY"
    }

    /**
     * Evaluated once, during construction; verifySystemConfig turns any exception into false.
     */
    private val systemValid: Boolean = verifySystemConfig()

    /**
     * Stays false until checkSecurityNow or runFullSecurityIfNeeded writes the result of
     * SystemConfigVerifier.isBlocked().
     */
    private val _securityBlocked = MutableStateFlow(false)
    val securityBlocked: StateFlow<Boolean> = _securityBlocked

    // Controle de frequência do init pesado de segurança (no máximo a cada 30 min).
    private var lastFullSecurityInitMs: Long = 0L
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. Since lastFullSecurityInitMs starts at 0, the first call to
     * runFullSecurityIfNeeded always passes the check.
     */
    private val fullSecurityInitIntervalMs: Long = 30 * 60 * 1000L

    /**
     * Notificações pendentes (não marcadas como lidas).
     */
    val pendingNotifications = notificationRepository.pendingNotifications
    /**
     * True only while a refreshNotifications sync runs; the finally block resets it even when
     * syncNow throws.
     */
    private val _isRefreshingNotifications = MutableStateFlow(false)
    val isRefreshingNotifications: StateFlow<Boolean> = _isRefreshingNotifications.asStateFlow()

    /**
     * Init blocks and property initializers run in declaration order, so this block runs before
     * the WebView fields and _uiState exist; it only touches notificationRepository, so that order
     * is harmless.
     */
    init {
        // Sincroniza as notificações assim que o dashboard é criado
        viewModelScope.launch {
            notificationRepository.syncNow()
        }
    }

    /**
     * Created on first request by the getOrCreate methods and then reused for the ViewModel's
     * lifetime; onCleared destroys both and nulls them.
     */
    private var cachedDashboardWebView: android.webkit.WebView? = null
    private var cachedUniBackgroundWebView: android.webkit.WebView? = null
    /**
     * Lets pause and resume act only when the state actually changes, so repeated calls do not
     * stack onPause/onResume or timer calls.
     */
    private var isWebViewPaused: Boolean = false
    /**
     * The last URL accepted by the reload methods. Empty at first, so the first non-blank URL
     * always triggers a load; the same URL is ignored after that.
     */
    private var lastLoadedDashboardUrl: String = ""
    private var lastLoadedBackgroundUrl: String = ""

    /**
     * Branding do cache, inicializado de forma lazy.
     */
    private val initialBrandingSnapshot: BrandingResponse? by lazy {
        // Read on first access, which is the _uiState initializer below. Any Throwable becomes
        // null, so the initial state falls back to defaults, and lazy keeps that null, so the
        // cache is read at most once.
        try {
            brandingRepository.getCachedBranding()
        } catch (e: Throwable) {
            if (BuildConfig.DEBUG) Log.w(TAG, "lazy branding snapshot not ready yet: ${e.message}")
            null
        }
    }

    /**
     * Initial state: the HOME tab, with branding fields taken from the cached snapshot when one
     * exists. The layout falls back to "cinematic" when the alias is null or blank, and the
     * highlight mode falls back to "link". It is used as a MutableStateFlow, and the update {}
     * calls below give each writer an atomic read-modify-write.
     */
    @JvmField val _uiState = TimeUtils.stateHolderOf(
        DashboardUiState(
            tab = DashboardTab.HOME,
            logoUrl = initialBrandingSnapshot?.logoUrl,
            backgroundUrl = initialBrandingSnapshot?.backgroundUrl,
            dashboardLayout = initialBrandingSnapshot
                ?.dashboardLayoutAlias
                ?.takeIf { it.isNotBlank() }
                ?: "cinematic",
            isLoading = false,
            uniDestaqueUrl = initialBrandingSnapshot?.uniDestaqueUrl,
            uniDestaqueMode = initialBrandingSnapshot?.uniDestaqueMode ?: "link",
            uniDestaqueBannerUrl = initialBrandingSnapshot?.uniDestaqueBannerUrl,
            uniBackgroundModeAlias = initialBrandingSnapshot?.uniBackgroundModeAlias,
            uniBackgroundImageUrlAlias = initialBrandingSnapshot?.uniBackgroundImageUrlAlias,
            uniBackgroundAutoUrlAlias = initialBrandingSnapshot?.uniBackgroundAutoUrlAlias
        )
    )
    /**
     * Read-only view for observers; all writes go through _uiState.
     */
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    /** Evita buscar o mesmo logo duas vezes (em andamento / já tentado). */
    private val logoEnrichmentInFlight = java.util.concurrent.ConcurrentHashMap<String, Boolean>()
    /**
     * Keyed by "title:year". InFlight holds keys whose fetch is running, and putIfAbsent makes
     * claiming a key atomic. Attempted holds keys whose fetch has finished, successfully or not,
     * and those are never fetched again while this ViewModel lives.
     */
    private val logoEnrichmentAttempted = java.util.concurrent.ConcurrentHashMap<String, Boolean>()

    /**
     * Runs after _uiState is initialized, which every call here needs because they all write to
     * it. Each call starts its own coroutine, so branding, the migration check, the dashboard
     * loads and the content load run concurrently.
     */
    init {
        loadBrandingData()
        checkForFavoritesMigration()
        // The fallback load and the full dashboard load run one after the other in a single
        // coroutine, fallback first.
        viewModelScope.launch { loadDashboardFallback(); loadDashboard() }

        viewModelScope.launch {
            // Child coroutine, so loadContent starts while the parent goes on to the delay below.
            // Errors raised while starting it are logged in debug builds instead of propagating.
            launch {
                runCatching {
                    loadContent()
                }.exceptionOrNull()?.let { e ->
                    // Falhas aqui não devem derrubar o app durante o login.
                    if (BuildConfig.DEBUG) {
                        Log.w(TAG, "Initial loadContent skipped due to error: ${e.message}")
                    }
                }
            }

            // Pré-carregamento deferido do trending
            delay(DEFERRED_PRELOAD_DELAY_MS)
            // Runs after the delay and does nothing if any trending list has been filled by then.
            loadTrendingFromProtoIfNeeded()
        }
    }

    /**
     * Asks the migration service whether favorites from an old account need moving, and stores the
     * answer and the old account info in state. On an exception the state is left unchanged and
     * the error is only logged in debug builds.
     */
    private fun checkForFavoritesMigration() {
        viewModelScope.launch {
            try {
                val migrationCheck = migrationService.checkMigrationNeeded()
                _uiState.update { state ->
                    state.copy(
                        isMigrationPending = migrationCheck.isMigrationNeeded,
                        oldAccountInfo = migrationCheck.oldAccountInfo
                    )
                }
            } catch (e: Exception) {
                if (BuildConfig.DEBUG) Log.e(TAG, "Migration check failed: ${e.message}")
            }
        }
    }

    /**
     * Clears only the pending flag; oldAccountInfo stays, so migrateFromOldAccount can still run
     * later.
     */
    fun dismissMigrationDialog() {
        viewModelScope.launch {
            _uiState.update { state -> state.copy(isMigrationPending = false) }
        }
    }

    fun refreshNotifications() {
        viewModelScope.launch(Dispatchers.IO) {
            _isRefreshingNotifications.value = true
            try {
                notificationRepository.syncNow()
            } finally {
                _isRefreshingNotifications.value = false
            }
        }
    }

    fun dismissNotification(notificationId: String) {
        viewModelScope.launch {
            notificationRepository.dismissLocal(notificationId)
        }
    }

    /**
     * No-op when there is no old account info. Both outcomes clear the pending flag and put a
     * message in migrationResult: the service's message on success, or "Erro na migração: " plus
     * the exception message on failure.
     */
    fun migrateFromOldAccount() {
        val oldAccount = _uiState.value.oldAccountInfo ?: return
        // ✅ Capturar flag ANTES de iniciar migração (para mostrar mensagem de restauração após clear())
        val wasMigrationPending = _uiState.value.isMigrationPending
        viewModelScope.launch {
            try {
                // Uses the login key and MAC address stored from the migration check.
                val result = migrationService.migrateFavoritesFromOldAccount(
                    oldAccount.loginKey,
                    oldAccount.macAddress
                )

                _uiState.update { state ->
                    state.copy(
                        isMigrationPending = false,
                        migrationResult = result.message,
                        wasMigrationPending = wasMigrationPending
                    )
                }
            } catch (e: Exception) {
                if (BuildConfig.DEBUG) Log.e(TAG, "Migration failed: ${e.message}")
                _uiState.update { state ->
                    state.copy(
                        isMigrationPending = false,
                        migrationResult = "Erro na migração: ${e.message}",
                        wasMigrationPending = wasMigrationPending
                    )
                }
            }
        }
    }

    private fun validateConfig() {
    }

    /**
     * True only if the verifier is ready and not blocked; an exception from either call counts as
     * false.
     */
    private fun verifySystemConfig(): Boolean {
        return try {
            SystemConfigVerifier.isReady() && !SystemConfigVerifier.isBlocked()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Busca o logo de um item de trending que ainda não tem logo.
     * Quando achar, atualiza apenas aquele item na lista (sem recarregar tudo).
     */
    fun ensureTrendingItemLogoLoaded(item: PlayerState) {
        // Itens sem ano ou que já têm logo não são enriquecidos.
        if ((item.releaseYear ?: 0) <= 0) return
        // A null or empty logo passes, and only a non-empty one stops enrichment.
        if (item.logo?.isNotEmpty() == true) return
        val title = item.title
        // For example, title "Dune" with year 2021 gives "Dune:2021". Items with the same title
        // and year share one fetch attempt.
        val key = "$title:${item.releaseYear}"

        // A key that has already been tried is never retried, whether or not a logo was found.
        if (logoEnrichmentAttempted.containsKey(key)) return
        // putIfAbsent returns the old value when another call already claimed the key, so only one
        // fetch per key runs at a time.
        if (logoEnrichmentInFlight.putIfAbsent(key, true) != null) return

        // Runs the fetch in viewModelScope, so it is cancelled with the ViewModel. Only a
        // non-empty logo changes state.
        viewModelScope.launch {
            try {
                val logo = tmdbRepository.fetchLogoUrl(item)
                if (!logo.isNullOrEmpty()) {
                    // Replaces the logo only on entries whose id matches, in every list it is
                    // applied to. The same item can appear in more than one trending list.
                    val updateTrending = { list: List<PlayerState> ->
                        list.map { existing ->
                            if (existing.id == item.id) existing.copy(logo = logo) else existing
                        }
                    }
                    // update applies all three list rewrites atomically against other writers of
                    // _uiState.
                    _uiState.update { s ->
                        s.copy(
                            trendingMovies = updateTrending(s.trendingMovies),
                            trendingSeries = updateTrending(s.trendingSeries),
                            trendingTv = updateTrending(s.trendingTv)
                        )
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "Enrich fetch exception: ${e.message}")
            } finally {
                // The key is marked as attempted before the in-flight claim is released. A
                // concurrent call therefore always finds the key in one of the two maps, so there
                // is no moment when a second fetch could start.
                logoEnrichmentAttempted[key] = true
                logoEnrichmentInFlight.remove(key)
            }
        }
    }

    /**
     * Takes one snapshot of the three trending lists and passes every item through the guards in
     * ensureTrendingItemLogoLoaded. Duplicates and items without a year are filtered there, and
     * each accepted item starts its own fetch coroutine.
     */
    fun enrichTrendingImagesInBackground() {
        viewModelScope.launch {
            val state = _uiState.value
            (state.trendingMovies + state.trendingSeries + state.trendingTv).forEach { item ->
                ensureTrendingItemLogoLoaded(item)
            }
        }
    }

    /**
     * The tab is written before loading, so a selectCategory call right after routes by the new
     * tab.
     */
    fun selectTab(tab: DashboardTab) {
        _uiState.value = _uiState.value.copy(tab = tab)
        loadContentForTab(tab)
    }

    /**
     * Reloads whatever tab is current; in init this is HOME unless something changed the tab
     * first.
     */
    fun loadContent() {
        loadContentForTab(_uiState.value.tab)
    }

    /**
     * Carrega o conteúdo da aba apenas quando ela é aberta.
     */
    private fun loadContentForTab(tab: DashboardTab) {
        // HOME loads trending from the cache plus movie and series categories. MOVIES, SERIES and
        // LIVE load only their categories and empty their item lists. Any other tab loads nothing
        // here.
        when (tab) {
            DashboardTab.HOME -> {
                loadHomeContent()
            }
            DashboardTab.MOVIES -> {
                // Lazy load: movie categories when movies tab opened
                loadMovies()
            }
            DashboardTab.SERIES -> {
                // Lazy load: series categories when series tab opened
                loadSeries()
            }
            DashboardTab.LIVE -> {
                // Lazy load: live categories when live tab opened
                loadLiveChannels()
            }
            else -> {
                // As demais abas não carregam conteúdo aqui
            }
        }
    }

    /**
     * HOME: trending do cache e categorias de filmes/séries.
     */
    private fun loadHomeContent() {
        // This coroutine is not kept in a Job field, so unlike the per-tab loaders a later call
        // does not cancel it.
        viewModelScope.launch {
            // Trending comes from the repository cache synchronously, before the category requests
            // suspend.
            loadTrendingFromCache()

            // The two category requests run one after the other; each returns a Result, so a
            // failure does not throw here.
            val moviesResult = xtreamContentRepository.getMovieCategories()
            val seriesResult = xtreamContentRepository.getSeriesCategories()

            // A failed list becomes empty. The error message appears only when both requests fail,
            // and one success clears any earlier error. isLoading is not touched.
            _uiState.update { state ->
                state.copy(
                    movieCategories = moviesResult.getOrNull() ?: emptyList(),
                    seriesCategories = seriesResult.getOrNull() ?: emptyList(),
                    errorMessage = if (moviesResult.isFailure && seriesResult.isFailure)
                        "Failed to load content" else null
                )
            }
        }
    }

    /**
     * Skips the load when any trending list is non-empty; for example, filled movies with empty
     * series and TV still skip. On success all three lists are replaced, and a failure is only
     * logged.
     */
    fun loadTrendingFromProtoIfNeeded() {
        val state = _uiState.value
        val haveAny = state.trendingMovies.isNotEmpty() ||
            state.trendingSeries.isNotEmpty() ||
            state.trendingTv.isNotEmpty()
        if (haveAny) return

        viewModelScope.launch {
            runCatching {
                val trending = tmdbRepository.loadTrendingLists()

                _uiState.update { s ->
                    s.copy(
                        trendingMovies = trending.movies,
                        trendingSeries = trending.series,
                        trendingTv = trending.tv
                    )
                }
            }.onFailure {
                Log.d(TAG, "Proto prefetch failed: ${it.message}")
            }
        }
    }

    /**
     * Carrega o trending a partir do cache do TmdbRepository.
     */
    fun loadTrendingFromCache() {
        // A null from the cache becomes an empty list. All three lists are overwritten, so an
        // empty cache also clears lists loaded earlier.
        _uiState.value = _uiState.value.copy(
            trendingMovies = tmdbRepository.getTrendingMovies() ?: emptyList(),
            trendingSeries = tmdbRepository.getTrendingSeries() ?: emptyList(),
            trendingTv = tmdbRepository.getTrendingTv() ?: emptyList()
        )
    }

    /**
     * One-shot latch for rebuildTrendingIfNeeded. It is set before the emptiness check, so after
     * the first call every later call returns at once, even if the first found the lists already
     * filled.
     */
    private var attemptedTrendingRebuild: Boolean = false

    // ── Jobs ──
    private var trendingRebuildJob: Job? = null
    /**
     * One Job per loader. Each loader cancels its previous job before starting, so a slower, older
     * request that is still suspended cannot overwrite a newer result.
     */
    private var movieCategoriesJob: Job? = null
    private var liveCategoriesJob: Job? = null
    private var moviesJob: Job? = null
    private var seriesCategoriesJob: Job? = null
    private var seriesJob: Job? = null
    private var liveChannelsJob: Job? = null

    /**
     * Attempts at most one rebuild per ViewModel, and only if all three trending lists are empty.
     * The rebuild is a cache read; the reason string appears only in the failure log.
     */
    fun rebuildTrendingIfNeeded(reason: String) {
        if (attemptedTrendingRebuild) return
        attemptedTrendingRebuild = true

        val state = _uiState.value
        val haveAny =
            state.trendingMovies.isNotEmpty() ||
                state.trendingSeries.isNotEmpty() ||
                state.trendingTv.isNotEmpty()
        if (haveAny) return

        // Cancels an earlier rebuild job, if one is still running, before starting another.
        trendingRebuildJob?.cancel()
        trendingRebuildJob = viewModelScope.launch {
            runCatching {
                loadTrendingFromCache()
            }.onFailure {
                Log.d(TAG, "Trending rebuild failed (${reason}): ${it.message}")
            }
        }
    }

    /**
     * Sets isLoading and clears the error, then fetches the live categories. Channels are emptied
     * and are filled only when a category is chosen through loadChannelsForCategory.
     */
    private fun loadLiveChannels() {
        liveCategoriesJob?.cancel()
        liveCategoriesJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            val categoriesResult = xtreamContentRepository.getLiveCategories()
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    liveCategories = categoriesResult.getOrNull() ?: emptyList(),
                    channels = emptyList(), // Lazy load
                    errorMessage = if (categoriesResult.isFailure)
                        "Failed to load live channels" else null
                )
            }
        }
    }

    /**
     * Same pattern for movies: categories load, and the movie list stays empty until
     * loadMoviesForCategory runs.
     */
    private fun loadMovies() {
        movieCategoriesJob?.cancel()
        movieCategoriesJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            val categoriesResult = xtreamContentRepository.getMovieCategories()
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    movieCategories = categoriesResult.getOrNull() ?: emptyList(),
                    movies = emptyList(), // Lazy load
                    errorMessage = if (categoriesResult.isFailure)
                        "Failed to load movies" else null
                )
            }
        }
    }

    /**
     * Loads the movies of one category. A failed request leaves an empty list, and no error
     * message is set or cleared.
     */
    fun loadMoviesForCategory(categoryId: String) {
        moviesJob?.cancel()
        moviesJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            val result = xtreamContentRepository.getMovies(categoryId)
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    movies = result.getOrNull() ?: emptyList()
                )
            }
        }
    }

    /**
     * Same pattern for series: categories load, and the series list stays empty until
     * loadSeriesForCategory runs.
     */
    private fun loadSeries() {
        seriesCategoriesJob?.cancel()
        seriesCategoriesJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            val categoriesResult = xtreamContentRepository.getSeriesCategories()
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    seriesCategories = categoriesResult.getOrNull() ?: emptyList(),
                    series = emptyList(), // Lazy load
                    errorMessage = if (categoriesResult.isFailure)
                        "Failed to load TV series" else null
                )
            }
        }
    }

    /**
     * Loads the series of one category. A failure gives an empty list without an error message.
     */
    fun loadSeriesForCategory(categoryId: String) {
        seriesJob?.cancel()
        seriesJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            val result = xtreamContentRepository.getSeries(categoryId)
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    series = result.getOrNull() ?: emptyList()
                )
            }
        }
    }

    /**
     * Loads the live streams of one category. A failure gives an empty list without an error
     * message.
     */
    fun loadChannelsForCategory(categoryId: String) {
        liveChannelsJob?.cancel()
        liveChannelsJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            val result = xtreamContentRepository.getLiveStreams(categoryId)
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    channels = result.getOrNull() ?: emptyList()
                )
            }
        }
    }

    /**
     * Routes a category choice by the current tab; HOME and other tabs ignore it.
     */
    fun selectCategory(categoryId: String) {
        when (_uiState.value.tab) {
            DashboardTab.MOVIES -> loadMoviesForCategory(categoryId)
            DashboardTab.SERIES -> loadSeriesForCategory(categoryId)
            DashboardTab.LIVE -> loadChannelsForCategory(categoryId)
            else -> { /* nothing */ }
        }
    }

    /**
     * On success, every branding field is overwritten with the fresh response. Unlike the initial
     * snapshot, dashboardLayout is taken without the "cinematic" fallback, while the highlight
     * mode still defaults to "link". On an exception, the cached fields stay and an error message
     * is set.
     */
    private fun loadBrandingData() {
        viewModelScope.launch {
            try {
                val result = brandingRepository.getBranding()
                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        branding = result,
                        logoUrl = result.logoUrl,
                        backgroundUrl = result.backgroundUrl,
                        dashboardLayout = result.dashboardLayoutAlias,
                        uniDestaqueUrl = result.uniDestaqueUrl,
                        uniDestaqueMode = result.uniDestaqueMode ?: "link",
                        uniDestaqueBannerUrl = result.uniDestaqueBannerUrl,
                        uniBackgroundModeAlias = result.uniBackgroundModeAlias,
                        uniBackgroundImageUrlAlias = result.uniBackgroundImageUrlAlias,
                        uniBackgroundAutoUrlAlias = result.uniBackgroundAutoUrlAlias
                    )
                }
            } catch (e: Exception) {
                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        errorMessage = "Failed to load branding data"
                    )
                }
            }
        }
    }

    /**
     * Retorna o WebView central em cache ou cria um novo.
     */
    fun getOrCreateDashboardWebView(context: android.content.Context, url: String): android.webkit.WebView {
        // The url and context are used only when a WebView is created. An existing WebView is
        // returned as it is, even for a different url, and URL changes go through
        // reloadDashboardWebViewIfNeeded.
        val existingWebView = cachedDashboardWebView
        if (existingWebView != null) {
            return existingWebView
        }

        return createDashboardWebView(context, url).also {
            cachedDashboardWebView = it
        }
    }

    /**
     * Same caching rule for the background WebView: the first call's context and url create it,
     * and later calls get the same instance back.
     */
    fun getOrCreateUniBackgroundWebView(context: android.content.Context, url: String): android.webkit.WebView {
        val existingWebView = cachedUniBackgroundWebView
        if (existingWebView != null) {
            return existingWebView
        }

        return createUniBackgroundWebView(context, url).also {
            cachedUniBackgroundWebView = it
        }
    }

    /**
     * WebViews hold native resources, so both are destroyed here when the ViewModel is cleared and
     * their fields set to null.
     */
    public override fun onCleared() {
        super.onCleared()

        cachedDashboardWebView?.let {
            it.destroy()
            cachedDashboardWebView = null
        }

        cachedUniBackgroundWebView?.let {
            it.destroy()
            cachedUniBackgroundWebView = null
        }
    }

    /**
     * ⚡ PAUSE/RESUME: Gerenciar ciclo de vida dos WebViews
     */
    fun pauseDashboardWebView() {
        // The flag is set even when neither WebView exists yet, so a later resume still runs. The
        // pauseTimers call affects the JavaScript timers of every WebView in the process, not only
        // this one.
        if (isWebViewPaused) return

        cachedDashboardWebView?.let {
            it.onPause()
            it.pauseTimers()
        }

        cachedUniBackgroundWebView?.let {
            it.onPause()
            it.pauseTimers()
        }

        isWebViewPaused = true
    }

    /**
     * Mirror of pause: it acts only after a pause and resumes both WebViews and the process-wide
     * WebView timers.
     */
    fun resumeDashboardWebView() {
        if (!isWebViewPaused) return

        cachedDashboardWebView?.let {
            it.onResume()
            it.resumeTimers()
        }

        cachedUniBackgroundWebView?.let {
            it.onResume()
            it.resumeTimers()
        }

        isWebViewPaused = false
    }

    /**
     * ⚡ RELOAD: Recarregar WebView quando URL muda
     * Verifica se a URL mudou e recarrega o WebView com o novo URL (com token válido)
     */
    fun reloadDashboardWebViewIfNeeded(context: android.content.Context, url: String) {
        // Blank URLs and the last accepted URL are ignored. The URL is recorded before the
        // attempt, so a failed load is not retried for that same URL.
        if (url.isBlank() || url == lastLoadedDashboardUrl) return

        lastLoadedDashboardUrl = url

        // Each load gets a freshly built token and timestamp. Any failure, such as a WebView that
        // cannot be created, is only logged in debug builds.
        runCatching {
            val webView = getOrCreateDashboardWebView(context, url)
            // Recarregar no próprio WebView existente
            webView.loadUrl(buildAuthenticatedUrl(url))
            Log.d(TAG, "🔄 WebView central recarregado com nova URL: $url")
        }.onFailure { e ->
            if (BuildConfig.DEBUG) Log.d(TAG, "⚠️ Não foi possível recarregar WebView (pode ser teste): ${e.message}")
        }
    }

    /**
     * Same URL guard and token handling as the central WebView, tracked separately through
     * lastLoadedBackgroundUrl.
     */
    fun reloadBackgroundWebViewIfNeeded(context: android.content.Context, url: String) {
        if (url.isBlank() || url == lastLoadedBackgroundUrl) return

        lastLoadedBackgroundUrl = url

        runCatching {
            val webView = getOrCreateUniBackgroundWebView(context, url)
            webView.loadUrl(buildAuthenticatedUrl(url))
            Log.d(TAG, "🔄 WebView background recarregado com nova URL: $url")
        }.onFailure { e ->
            if (BuildConfig.DEBUG) Log.d(TAG, "⚠️ Não foi possível recarregar WebView background (pode ser teste): ${e.message}")
        }
    }

    /**
     * Builds a full-size WebView with a fixed background color and cookies enabled, including
     * third-party cookies for this view. It turns on JavaScript, DOM storage, zoom, mixed-content
     * compatibility, media playback without a user gesture and a fixed user agent, then loads the
     * URL with a fresh token.
     */
    private fun createDashboardWebView(context: android.content.Context, url: String): android.webkit.WebView {
        val webView = android.webkit.WebView(context).apply {
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(android.graphics.Color.parseColor("#1a1a2e"))

            // CookieManager is a process-wide singleton, so setAcceptCookie applies to every
            // WebView in the app; the third-party setting is per WebView.
            android.webkit.CookieManager.getInstance().setAcceptCookie(true)
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                databaseEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
                setSupportZoom(true)
                setSupportMultipleWindows(false)
                loadsImagesAutomatically = true
                blockNetworkImage = false
                blockNetworkLoads = false
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                @Suppress("DEPRECATION")
                cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                // Lets pages start media playback without a user gesture.
                mediaPlaybackRequiresUserGesture = false
                userAgentString = "CBPlayer-Android/2.1"
            }

            // Console messages go to the log only in debug builds; returning true marks each
            // message as handled.
            webChromeClient = object : android.webkit.WebChromeClient() {
                override fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage?): Boolean {
                    if (BuildConfig.DEBUG) Log.d(TAG, "🔍 WEBVIEW CENTRAL: ${consoleMessage?.message()} (linha ${consoleMessage?.lineNumber()})")
                    return true
                }
            }

            // Page completions and load errors are logged in debug builds; the super calls keep
            // the default WebViewClient behavior.
            webViewClient = object : android.webkit.WebViewClient() {
                override fun onPageFinished(view: android.webkit.WebView?, finishedUrl: String?) {
                    super.onPageFinished(view, finishedUrl)
                    if (BuildConfig.DEBUG) Log.d(TAG, "🎉 WEBVIEW CENTRAL COMPLETA: $finishedUrl")
                }

                override fun onReceivedError(
                    view: android.webkit.WebView?,
                    request: android.webkit.WebResourceRequest?,
                    error: android.webkit.WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    if (BuildConfig.DEBUG) Log.e(TAG, "❌ WEBVIEW CENTRAL ERROR: ${error?.description}")
                }
            }
        }

        webView.loadUrl(buildAuthenticatedUrl(url))
        return webView
    }

    /**
     * Same configuration as the central WebView; only the log labels differ.
     */
    private fun createUniBackgroundWebView(context: android.content.Context, url: String): android.webkit.WebView {
        val webView = android.webkit.WebView(context).apply {
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(android.graphics.Color.parseColor("#1a1a2e"))

            android.webkit.CookieManager.getInstance().setAcceptCookie(true)
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                databaseEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = true
                displayZoomControls = false
                setSupportZoom(true)
                setSupportMultipleWindows(false)
                loadsImagesAutomatically = true
                blockNetworkImage = false
                blockNetworkLoads = false
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                @Suppress("DEPRECATION")
                cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
                mediaPlaybackRequiresUserGesture = false
                userAgentString = "CBPlayer-Android/2.1"
            }

            webChromeClient = object : android.webkit.WebChromeClient() {
                override fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage?): Boolean {
                    if (BuildConfig.DEBUG) Log.d(TAG, "🔍 WEBVIEW BACKGROUND: ${consoleMessage?.message()} (linha ${consoleMessage?.lineNumber()})")
                    return true
                }
            }

            webViewClient = object : android.webkit.WebViewClient() {
                override fun onPageFinished(view: android.webkit.WebView?, finishedUrl: String?) {
                    super.onPageFinished(view, finishedUrl)
                    if (BuildConfig.DEBUG) Log.d(TAG, "🎉 WEBVIEW BACKGROUND COMPLETA: $finishedUrl")
                }

                override fun onReceivedError(
                    view: android.webkit.WebView?,
                    request: android.webkit.WebResourceRequest?,
                    error: android.webkit.WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    if (BuildConfig.DEBUG) Log.e(TAG, "❌ WEBVIEW BACKGROUND ERROR: ${error?.description}")
                }
            }
        }

        // The initial load also goes through buildAuthenticatedUrl, so the first page gets a token
        // too.
        webView.loadUrl(buildAuthenticatedUrl(url))
        return webView
    }

    /**
     * Gera um token HMAC-SHA256 para autenticar carregamentos de WebView.
     * Retorna o par (token, timestamp).
     */
    private fun generateWebViewToken(): Pair<String, String> {
        // The timestamp is in whole seconds; for example, 1234567890123 ms becomes "1234567890".
        // The payload comes from WebViewTokenPayloadBuilder with that timestamp and "webview", and
        // the caller receives the same timestamp, so it can be sent next to the token.
        return try {
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            val payload = WebViewTokenPayloadBuilder.build(timestamp, "webview")

            // Usar HMAC-SHA256 com a API_SECRET_KEY
            val mac = Mac.getInstance("HmacSHA256")
            // The key bytes come from API_SECRET_KEY; the payload is encoded with the same UTF-8
            // default.
            val secretKeySpec = SecretKeySpec(API_SECRET_KEY.toByteArray(), "HmacSHA256")
            mac.init(secretKeySpec)
            // HMAC-SHA256 always yields 32 bytes, so the hex token below is 64 lowercase
            // characters.
            val hmacBytes = mac.doFinal(payload.toByteArray())

            // Converter para hex
            val token = hmacBytes.joinToString("") { "%02x".format(it) }

            Pair(token, timestamp)
        } catch (t: Throwable) {
            throw t
        }
    }

    /**
     * Gera um nonce único usando UUID.
     */
    private fun generateNonce(): String {
        // A UUID string is 36 characters including 4 hyphens, so the result is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * Adiciona token de autenticação à URL do WebView.
     */
    fun buildAuthenticatedUrl(baseUrl: String): String {
        // The separator depends on whether the URL already has a query: "page" becomes
        // "page?webview_token=…", and "page?a=1" becomes "page?a=1&webview_token=…". webview_ts is
        // the signed time in seconds, while _t is the current time in milliseconds and differs
        // between calls even within the same second.
        val tokenData = generateWebViewToken()
        val separator = if (baseUrl.contains("?")) "&" else "?"
        return baseUrl + separator + "webview_token=${tokenData.first}&webview_ts=${tokenData.second}&_t=${System.currentTimeMillis()}"
    }

    // ═════════════════════════════════════════════════════════════════════════════
    // 🔒 SEGURANÇA: Efeito colateral do ciclo de vida
    // ═════════════════════════════════════════════════════════════════════════════

    /**
     * Dispara a verificação de segurança sem bloquear a tela.
     */
    fun checkSecurityNow() {
        // Runs on viewModelScope's default dispatcher without throttling. Any exception from init
        // or isBlocked is swallowed, and the flag keeps its last value.
        viewModelScope.launch {
            // A falha de segurança deve ser não-fatal aqui.
            runCatching {
                SystemConfigVerifier.init(context)
                _securityBlocked.value = SystemConfigVerifier.isBlocked()
            }
        }
    }

    /**
     * Roda o init completo de segurança no IO, no máximo uma vez a cada
     * fullSecurityInitIntervalMs.
     */
    fun runFullSecurityIfNeeded() {
        // The time is recorded before the launch, so a failed init still starts the 30-minute
        // wait. For example, after a run at minute 0, a call at minute 10 returns early and a call
        // at minute 31 runs again.
        val now = System.currentTimeMillis()
        if (now - lastFullSecurityInitMs < fullSecurityInitIntervalMs) return
        lastFullSecurityInitMs = now
        // Runs on the IO dispatcher; writing the StateFlow value from that thread is allowed
        // because StateFlow is thread-safe.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                SystemConfigVerifier.init(context)
                _securityBlocked.value = SystemConfigVerifier.isBlocked()
            }
        }
    }
}
