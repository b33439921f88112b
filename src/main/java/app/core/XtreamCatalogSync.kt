/*
 * Keeps local catalog stores (live, VOD, series and a meta record) in step with an Xtream-style
 * server for the active account. A sync is two steps, always run in this order: syncCatalogMeta
 * fetches and stores the three category lists, then syncCatalogItems fetches the three item lists
 * in parallel, stores them and writes the meta record with timestamps and presence flags.
 * isCatalogFresh reads that meta record to decide, against a one-hour TTL, whether the stored
 * catalog belongs to the active server and account and is complete. The ensure, refresh and sync
 * entry points either sync in the caller, launch the sync on the class's own scope, or skip it.
 * Several of them claim the shared isSyncRunning flag under syncMutex so that only one of them
 * syncs at a time; the paths through syncCatalogSafely do not claim it.
 */
package app.core

import app.core.Resource as AccountResult
import android.util.Log
import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * TTL_MS bounds how old lastFullSyncAtMs (in isCatalogFresh) and lastRefreshAtMs (in
 * ensureCatalogReady) may be before the catalog counts as stale.
 */
private const val TTL_MS = 60 * 60 * 1000L // 1 hora
/**
 * Used twice: as the sleep between passes of the refresh loop, and in refreshIfStale as the
 * minimum age of lastRefreshAtMs before a background refresh is launched.
 */
private const val REFRESH_INTERVAL_MS = 30 * 60 * 1000L // 30 minutos (refresh background)
private const val FOREGROUND_POLL_MS = 60 * 1000L // 1 minuto

typealias XtreamCatalogSyncManager = XtreamCatalogSync

/**
 * One instance owns the coroutine scope and the sync flag. Each sync step replaces whole lists in
 * the stores rather than merging them.
 */
@Singleton
class XtreamCatalogSync(
    private val accountsStore: AccountStore,
    private val networkRepository: NetworkRepository,
    private val liveStore: LiveStore,
    private val vodStore: VodStore,
    private val seriesStore: SeriesStore,
    private val metaStore: MetaStore
) {
    /**
     * The SupervisorJob keeps a failing launched sync from cancelling the scope or the other jobs
     * running in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The mutex guards isSyncRunning as a claim flag. Callers lock briefly to test and set the
     * flag, run the sync outside the lock, then lock again to clear it. resetAndSyncCatalog
     * instead holds the lock for the whole sync.
     */
    private val syncMutex = Mutex()
    @Volatile private var isSyncRunning = false // Proteção para evitar syncs concorrentes
    @Volatile private var refreshLoopJob: Job? = null

    /**
     * Returns false only when there is no active account or a foreground sync fails. Three cases:
     * no usable categories and a stale catalog sync in the caller; categories present but a stale
     * catalog launch a background sync; otherwise it may only trigger a refresh.
     */
    suspend fun ensureCatalogReady(): Boolean {
        val now = System.currentTimeMillis()
        val account = accountsStore.getActiveAccount() ?: return false
        val serverUrl = account.serverUrl
        val accountId = account.id
        val meta = metaStore.data.first()

        // The categories count as usable only if they belong to this server and account and were
        // refreshed within the TTL. Example: with lastRefreshAtMs = now − 2 h, the check fails
        // even when all three flags are true.
        val hasBasicCategories = meta.serverUrl == serverUrl && 
            meta.accountId == accountId &&
            meta.lastRefreshAtMs != 0L &&
            now - meta.lastRefreshAtMs <= TTL_MS &&
            meta.hasLiveCategories && 
            meta.hasVodCategories && 
            meta.hasSeriesCategories

        // Sem categorias básicas e catálogo não fresco: faz sync em foreground
        if (!hasBasicCategories) {
            if (!isCatalogFresh(meta, serverUrl, accountId, now)) {
                // If another caller already holds the flag, this returns true without syncing, so
                // true means "ready or being synced". Cancellation is rethrown; any other failure
                // yields false.
                return withContext(Dispatchers.Default) {
                    var shouldSync = false
                    syncMutex.withLock {
                        if (isSyncRunning) {
                            return@withLock
                        }
                        isSyncRunning = true
                        shouldSync = true
                    }

                    if (!shouldSync) return@withContext true

                    try {
                        syncCatalogMeta(now, serverUrl, accountId)
                        syncCatalogItems(now, serverUrl, accountId)
                        true
                    } catch (e: Exception) {
                        if (e is kotlinx.coroutines.CancellationException) throw e
                        false
                    } finally {
                        syncMutex.withLock {
                            isSyncRunning = false
                        }
                    }
                }
            }
            // Reached when the full sync is still fresh even though the basic check failed;
            // refreshIfStale may then launch a background refresh.
            refreshIfStale(now)
            return true
        }
        
        // The categories are present but the catalog is past the TTL. The method returns true at
        // once, so the caller works from the stored catalog while a background sync runs, if one
        // is not already running.
        if (!isCatalogFresh(meta, serverUrl, accountId, now)) {
            // TTL expirado: TENTAR sync, mas NÃO bloquear se já houver um rodando
            syncMutex.withLock {
                if (isSyncRunning) {
                    Log.d("XtreamCatalogSync", "⚠️ ensureBasicCatalogReady: Sync já em andamento, NÃO disparando background sync")
                    // Deixar o sync atual terminar
                } else {
                    // Disparar sync em background e retornar true para continuar
                    isSyncRunning = true
                    // The finally clears the flag even when the sync fails, so a later call can
                    // start another sync.
                    scope.launch {
                        try {
                            val loadNow = System.currentTimeMillis()
                            syncCatalogMeta(loadNow, serverUrl, accountId)
                            syncCatalogItems(loadNow, serverUrl, accountId)
                        } catch (e: Exception) {
                            // falha do sync em background é ignorada
                        } finally {
                            syncMutex.withLock {
                                isSyncRunning = false
                            }
                        }
                    }
                }
            }
            return true
        }
        
        refreshIfStale(now)
        return true
    }

    /**
     * Waits up to timeoutMs for a fresh full catalog. It starts at most one sync itself; while
     * another caller holds the flag, it polls instead.
     */
    suspend fun ensureFullCatalogReady(timeoutMs: Long): Boolean {
        val account = accountsStore.getActiveAccount() ?: return false
        val serverUrl = account.serverUrl
        val accountId = account.id
        val startedAt = System.currentTimeMillis()
        var attempts = 0
        val maxAttempts = 1
        
        while (System.currentTimeMillis() - startedAt < timeoutMs && attempts < maxAttempts) {
            val now = System.currentTimeMillis()
            val currentMeta = metaStore.data.first()
            
            if (isCatalogFresh(currentMeta, serverUrl, accountId, now)) {
                return true
            }
            
            // Tentar iniciar sync se não houver um rodando
            var started = false
            // The catalog is checked again under the lock because another sync may have finished
            // between the first read and the lock. withLock is inline, so the return below also
            // releases the lock.
            syncMutex.withLock {
                // Re-checar o estado após obter o lock
                val lockedNow = System.currentTimeMillis()
                val innerMeta = metaStore.data.first()
                if (isCatalogFresh(innerMeta, serverUrl, accountId, lockedNow)) {
                    return true
                }

                if (!isSyncRunning) {
                    isSyncRunning = true
                    started = true
                    attempts++
                    Log.d("XtreamCatalogSync", "🚀 ensureFullCatalogReady: Iniciando sync completo (tentativa $attempts/$maxAttempts)...")
                }
            }
            
            if (started) {
                try {
                    syncCatalogMeta(System.currentTimeMillis(), serverUrl, accountId)
                    syncCatalogItems(System.currentTimeMillis(), serverUrl, accountId)
                    return true
                } catch (e: Exception) {
                    // ContentUnavailableException propagates to the caller. Since attempts is 1
                    // once a sync has started, any other failure returns false here.
                    if (e is ContentUnavailableException) throw e
                    if (attempts >= maxAttempts) {
                        syncMutex.withLock { isSyncRunning = false }
                        return false
                    }
                } finally {
                    syncMutex.withLock { isSyncRunning = false }
                }
            }
            
            // Backoff antes de retentar
            delay(750)
        }
        
        return false
    }

    /**
     * Dispara sincronização em background
     * Não bloqueia a UI - roda de forma totalmente assíncrona
     */
    fun launchInitialSync() {
        // Exceptions are swallowed; ensureCatalogSynced already turns non-cancellation failures
        // into false.
        scope.launch {
            try {
                ensureCatalogSynced()
            } catch (e: Exception) {
                // erro ao sincronizar é ignorado
            }
        }
    }

    /**
     * Syncs regardless of freshness unless another caller holds the flag, in which case it returns
     * true without waiting. now is taken before the account read and is stamped into both sync
     * steps.
     */
    suspend fun ensureCatalogSynced(): Boolean {
        val now = System.currentTimeMillis()
        val account = accountsStore.getActiveAccount() ?: return false
        val serverUrl = account.serverUrl
        val accountId = account.id

        return withContext(Dispatchers.Default) {
            var shouldSync = false
            syncMutex.withLock {
                if (isSyncRunning) {
                    return@withLock
                }
                isSyncRunning = true
                shouldSync = true
            }

            if (!shouldSync) return@withContext true

            try {
                syncCatalogMeta(now, serverUrl, accountId)
                syncCatalogItems(now, serverUrl, accountId)
                true
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                false
            } finally {
                syncMutex.withLock {
                    isSyncRunning = false
                }
            }
        }
    }

    /**
     * Returns false when there is no active account; otherwise gives the verdict of isCatalogFresh
     * for that account.
     */
    suspend fun checkCatalogFresh(now: Long): Boolean {
        val account = accountsStore.getActiveAccount() ?: return false
        val meta = metaStore.data.first()
        return isCatalogFresh(meta, account.serverUrl, account.id, now)
    }

    /**
     * The first refresh check happens REFRESH_INTERVAL_MS after the start, not at once. Each pass
     * delegates to refreshIfStale.
     */
    fun startRefreshLoop() {
        if (refreshLoopJob?.isActive == true) return
        refreshLoopJob = scope.launch {
            while (isActive) {
                delay(REFRESH_INTERVAL_MS)
                refreshIfStale(System.currentTimeMillis())
            }
        }
    }

    fun stopRefreshLoop() {
        refreshLoopJob?.cancel()
        refreshLoopJob = null
    }

    /**
     * Only refreshes a catalog that is still fresh but whose last refresh is at least 30 minutes
     * old. With lastFullSyncAtMs = lastRefreshAtMs = T: now = T+20 min does nothing; T+45 min
     * launches a refresh; T+70 min returns early because the catalog is no longer fresh.
     */
    suspend fun refreshIfStale(now: Long) {
        val account = accountsStore.getActiveAccount() ?: return
        val serverUrl = account.serverUrl
        val accountId = account.id
        val meta = metaStore.data.first()
        if (!isCatalogFresh(meta, serverUrl, accountId, now)) {
            return
        }
        if (meta.lastRefreshAtMs != 0L && now - meta.lastRefreshAtMs < REFRESH_INTERVAL_MS) {
            return
        }
        // Launched without syncMutex or isSyncRunning, so it can run at the same time as a sync
        // started by another entry point.
        scope.launch {
            syncCatalogSafely(serverUrl, accountId)
        }
    }

    /** The settings' "sync now": clears the stores and syncs the active account's catalogue again. */
    suspend fun syncNow() = resetAndSyncCatalog()

    /** Syncs the catalogue of [account], the account just selected. */
    suspend fun syncAccount(account: com.torbevio.cbplayer.core.cache.Account) = syncCatalogSafely(account.serverUrl, account.id)

    /** Starts a sync of the active account's catalogue in the background. */
    fun requestCatalogRefresh() {
        scope.launch {
            val account = accountsStore.getActiveAccount() ?: return@launch
            syncCatalogSafely(account.serverUrl, account.id)
        }
    }

    /**
     * Any exception is swallowed, so a failed step leaves whatever the earlier step already wrote.
     */
    private suspend fun syncCatalogSafely(serverUrl: String, accountId: String) {
        try {
            val now = System.currentTimeMillis()
            syncCatalogMeta(now, serverUrl, accountId)
            syncCatalogItems(now, serverUrl, accountId)
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Limpa todas as stores e executa um sync completo sob o mutex.
     */
    private suspend fun resetAndSyncCatalog() {
        // The stores are cleared before the sync, so a failed sync leaves them empty, and the
        // exception propagates to syncNow. Holding the lock for the whole sync makes other
        // claimants wait until it ends.
        val account = accountsStore.getActiveAccount() ?: return
        val serverUrl = account.serverUrl
        val accountId = account.id
        syncMutex.withLock {
            refreshAllStores()
            isSyncRunning = true
            try {
                val now = System.currentTimeMillis()
                syncCatalogMeta(now, serverUrl, accountId)
                syncCatalogItems(now, serverUrl, accountId)
            } finally {
                isSyncRunning = false
            }
        }
    }

    /**
     * Returns false without writing when there is no active account or its serverUrl is blank;
     * otherwise it returns true or throws from fetchNetworkData.
     */
    suspend fun syncCatalogMeta(now: Long, serverUrl: String, accountId: String): Boolean {
        val credentials = getAccountCredentials() ?: return false
        var currentMeta = metaStore.data.first()

        // A blank stored serverUrl means nothing is stored yet, so there is nothing to clear. A
        // different server or account wipes every store and starts again from the default meta.
        if (!currentMeta.serverUrl.isBlank()) {
            if (currentMeta.serverUrl != serverUrl || currentMeta.accountId != accountId) {
                refreshAllStores()
                currentMeta = XtreamCatalogMetaState.getDefaultInstance()
            }
        }

        val metaBuilder = XtreamCatalogMetaState.newBuilder()
        metaBuilder.setServerUrl(serverUrl)
        metaBuilder.setAccountId(accountId)

        // All three category lists are fetched before any store is written, so a failed fetch
        // leaves the stores unchanged.
        val liveCategories: List<XtreamCategoryDto> = fetchNetworkData(networkRepository.getLiveCategories(credentials))
        val vodCategories: List<XtreamCategoryDto> = fetchNetworkData(networkRepository.getVodCategories(credentials))
        val seriesCategories: List<XtreamCategoryDto> = fetchNetworkData(networkRepository.getSeriesCategories(credentials))

        val liveCategoryItems = liveCategories.map { it.toCatalogCategory() }
        liveStore.dataStore.updateData { current ->
            current.toBuilder().clearCategories().addAllCategories(liveCategoryItems).setCategoriesUpdatedAtMs(now).build()
        }
        val vodCategoryItems = vodCategories.map { it.toCatalogCategory() }
        vodStore.dataStore.updateData { current ->
            current.toBuilder().clearCategories().addAllCategories(vodCategoryItems).setCategoriesUpdatedAtMs(now).build()
        }
        val seriesCategoryItems = seriesCategories.map { it.toCatalogCategory() }
        seriesStore.dataStore.updateData { current ->
            current.toBuilder().clearCategories().addAllCategories(seriesCategoryItems).setCategoriesUpdatedAtMs(now).build()
        }

        // The item-level timestamp and flags are carried over, so a category-only sync never marks
        // the items fresh. After an account switch they come from the default meta and stay unset.
        metaBuilder.setLastFullSyncAtMs(currentMeta.lastFullSyncAtMs)
        metaBuilder.setLastRefreshAtMs(now)
        metaBuilder.setHasLiveCategories(true)
        metaBuilder.setHasVodCategories(true)
        metaBuilder.setHasSeriesCategories(true)
        metaBuilder.setHasLiveChannels(currentMeta.hasLiveChannels)
        metaBuilder.setHasMovies(currentMeta.hasMovies)
        metaBuilder.setHasSeries(currentMeta.hasSeries)

        val newMeta = metaBuilder.build()
        // The whole meta record is replaced, not merged with the stored one.
        metaStore.dataStore.updateData { newMeta }
        return true
    }

    /**
     * Any failed fetch throws before a store is written. A failure during the later store writes
     * leaves the earlier stores updated while the meta record keeps its old values.
     */
    suspend fun syncCatalogItems(now: Long, serverUrl: String, accountId: String) {
        val credentials = getAccountCredentials() ?: return
        metaStore.data.first()
        val metaBuilder = XtreamCatalogMetaState.newBuilder()
        metaBuilder.setServerUrl(serverUrl)
        metaBuilder.setAccountId(accountId)

        // Paralelizar chamada de rede para reduzir tempo total
        val networkStartTime = System.currentTimeMillis()
        // coroutineScope cancels the other two fetches and rethrows if one fails, so the three
        // lists arrive together or not at all.
        val networkResult = coroutineScope {
            val live = async { fetchLiveData(credentials) }
            val vod = async { fetchVodData(credentials) }
            val series = async { fetchSeriesData(credentials) }
            Triple(live.await(), vod.await(), series.await())
        }
        val liveStreams = networkResult.first
        val vodStreams = networkResult.second
        val seriesStreams = networkResult.third
        val networkDuration = System.currentTimeMillis() - networkStartTime

        val mapStartTime = System.currentTimeMillis()
        
        // A null list becomes empty. Elements of other types, and nulls, are dropped by
        // filterIsInstance, and an item whose mapping throws is skipped alone rather than failing
        // the sync.
        val liveItems = (liveStreams.orEmpty()).filterIsInstance<XtreamLiveStreamDto>().mapNotNull { item ->
            try {
                item.toCatalogChannel()
            } catch (e: Exception) {
                null
            }
        }
        liveStore.dataStore.updateData { current ->
            current.toBuilder().clearChannels().addAllChannels(liveItems).setChannelsUpdatedAtMs(now).build()
        }
        
        val movieItems = (vodStreams.orEmpty()).filterIsInstance<XtreamVodStreamDto>().mapNotNull { item ->
            try {
                item.toCatalogMovie()
            } catch (e: Exception) {
                null
            }
        }
        vodStore.dataStore.updateData { current ->
            current.toBuilder().clearMovies().addAllMovies(movieItems).setMoviesUpdatedAtMs(now).build()
        }
        
        val seriesItems = (seriesStreams.orEmpty()).filterIsInstance<XtreamSeriesDto>().mapNotNull { item ->
            try {
                item.toCatalogSeries()
            } catch (e: Exception) {
                null
            }
        }
        seriesStore.dataStore.updateData { current ->
            current.toBuilder().clearSeries().addAllSeries(seriesItems).setSeriesUpdatedAtMs(now).build()
        }
        
        val mapDuration = System.currentTimeMillis() - mapStartTime

        // The meta record is written last, so the full-sync time and item flags are only set after
        // all three stores hold the new lists.
        metaBuilder.setLastFullSyncAtMs(now)
        metaBuilder.setLastRefreshAtMs(now)
        metaBuilder.setHasLiveCategories(true)
        metaBuilder.setHasVodCategories(true)
        metaBuilder.setHasSeriesCategories(true)
        // The items were fetched and stored, an empty list too, so an account with no movies
        // is reported fresh like any other.
        metaBuilder.setHasLiveChannels(true)
        metaBuilder.setHasMovies(true)
        metaBuilder.setHasSeries(true)

        val newMeta = metaBuilder.build()
        metaStore.dataStore.updateData { newMeta }
    }

    suspend fun refreshAllStores() {
        // Each store is reset to its proto default, which empties the lists and zeroes the
        // timestamps. The meta reset makes isCatalogFresh false until the next full sync.
        liveStore.dataStore.updateData { it.defaultInstanceForType }
        vodStore.dataStore.updateData { it.defaultInstanceForType }
        seriesStore.dataStore.updateData { it.defaultInstanceForType }
        metaStore.dataStore.updateData { XtreamCatalogMetaState.getDefaultInstance() }
    }

    /**
     * Reads the active account each time, independent of the serverUrl and accountId the sync
     * steps were given.
     */
    suspend fun getAccountCredentials(): AccountCredentials? {
        val account = accountsStore.getActiveAccount() ?: return null
        if (account.serverUrl.isBlank()) return null
        return AccountCredentials(account.serverUrl, account.username, account.password)
    }

    /**
     * Example with lastFullSyncAtMs = T: now = T + 3,600,000 is still fresh, because the test is
     * strictly greater than; T + 3,600,001 is stale. A zero timestamp means no full sync yet.
     */
    fun isCatalogFresh(meta: XtreamCatalogMetaState, serverUrl: String, accountId: String, now: Long): Boolean {
        if (meta.serverUrl != serverUrl || meta.accountId != accountId || meta.lastFullSyncAtMs == 0L) return false
        if (now - meta.lastFullSyncAtMs > TTL_MS) return false
        return meta.hasLiveCategories && meta.hasVodCategories && meta.hasSeriesCategories &&
               meta.hasLiveChannels && meta.hasMovies && meta.hasSeries
    }
    
    /**
     * Carrega dados live diretamente da rede
     */
    internal suspend fun fetchLiveData(credentials: AccountCredentials): List<Any?>? {
        return fetchNetworkData(networkRepository.getLiveStreams(credentials))
    }
    
    /**
     * Carrega dados VOD diretamente da rede
     */
    internal suspend fun fetchVodData(credentials: AccountCredentials): List<Any?>? {
        return fetchNetworkData(networkRepository.getVodStreams(credentials))
    }
    
    /**
     * Carrega dados Series diretamente da rede
     */
    internal suspend fun fetchSeriesData(credentials: AccountCredentials): List<Any?>? {
        return fetchNetworkData(networkRepository.getSeries(credentials))
    }
    
    /**
     * Verifica se as categorias live, VOD e séries estão presentes
     */
    private suspend fun isMetaComplete(): Boolean {
        val meta = metaStore.data.first()
        return meta.hasLiveCategories && meta.hasVodCategories && meta.hasSeriesCategories
    }
    
    /**
     * Aguarda o primeiro resultado que não seja Loading e retorna os dados,
     * ou lança o erro correspondente.
     */
    suspend fun <T> fetchNetworkData(flow: Flow<AccountResult<T>>): T {
        // The function suspends until the flow emits a non-Loading value. Success returns its
        // data; an error rethrows ContentUnavailableException as is and wraps anything else in an
        // IllegalStateException. The Loading branch cannot be reached after the filter; it is
        // there to make the when exhaustive.
        val result = flow.first { it !is AccountResult.Loading }
        return when (result) {
            is AccountResult.Success -> result.data
            is AccountResult.Error -> {
                val throwable = result.throwable
                if (throwable is ContentUnavailableException) throw throwable
                // Errors other than ContentUnavailableException lose their throwable and keep only the message.
                throw IllegalStateException(result.message)
            }
            is AccountResult.Loading -> error("Falha ao carregar dados")
        }
    }

    /** The saved accounts, whose active one this syncs; the login screen lists them. */
    val events get() = accountsStore.accounts

    /** Starts a full sync of the active account's catalog in the background. */
    fun startSync() = launchInitialSync()

    /** The background refresh: a refresh of the active account's catalog when it is due (refreshIfStale). */
    suspend fun refreshInBackground(now: Long?, unused: Any?): Any? = refreshIfStale(now ?: System.currentTimeMillis())

    /** Whether the stores hold the active account's categories. */
    suspend fun hasCachedCatalog(): Boolean {
        // Checks only the owner and the category flags and ignores the timestamps, so an old
        // catalog still counts as cached.
        val account = accountsStore.getActiveAccount() ?: return false
        val meta = metaStore.data.first()
        return meta.serverUrl == account.serverUrl && meta.accountId == account.id &&
            meta.hasLiveCategories && meta.hasVodCategories && meta.hasSeriesCategories
    }

    /** Whether the active account's whole catalog is fresh, so the dashboard can open at once. */
    suspend fun isDashboardReady(): Boolean = checkCatalogFresh(System.currentTimeMillis())

    companion object {
        private const val TAG = "XtreamCatalogSync"
    }
}
