/*
 * Runs the loading sequence after login for a PostLoginLoadingViewModel and reports progress,
 * errors and completion by copying new values into its stateFlow. run calls loadPostLoginFlow and
 * sends any Exception that escapes it to handleLoadError. The flow may first refresh, then applies
 * branding and picks one of two paths: a full path that loads content under a timeout and may
 * preload artwork, or a shorter path for simplified, lite, essence and uni layouts that only waits
 * for the catalog. Both paths try static catalog recovery when the catalog is not ready, and
 * handleLoadError can switch the screen into fallback mode.
 */
package app.core

import androidx.lifecycle.viewModelScope
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

internal class PostLoginLoadingRunner(
    private val viewModel: PostLoginLoadingViewModel,
    completion: kotlin.coroutines.Continuation<*>? = null,
) : suspend (CoroutineScopeOwner) -> Unit {
    /**
     * The scope argument is ignored, so this runner can be passed anywhere a suspend function
     * taking CoroutineScopeOwner is expected and behaves exactly like run.
     */
    override suspend fun invoke(scope: CoroutineScopeOwner) = run()

    suspend fun run() {
        try {
            loadPostLoginFlow()
        } catch (e: Exception) {
            handleLoadError(e)
        }
    }

    private suspend fun loadPostLoginFlow(): Unit = with(viewModel) {
        if (isForceRefresh) {
            // Refresh failures are ignored; loading goes on with what is already there
            try {
                withContext(Dispatchers.IO) { preparePostLoginScreen() }
            } catch (e: Exception) {
            }
            try {
                withContext(Dispatchers.IO) { refreshCachedContent() }
            } catch (e: Exception) {
            }
        }

        // A failed branding fetch is treated as no branding: the current background and logo stay,
        // and every alias check below evaluates to false.
        val branding = try {
            brandingRepository.getBranding()
        } catch (e: Exception) {
            null
        }
        if (branding != null) {
            stateFlow.value = stateFlow.value.copy(
                backgroundUrl = branding.backgroundUrl,
                logoUrl = branding.logoUrl
            )
        }

        val forceSimplified = try {
            playerSettingsStore.isSimplifiedEnabled()
        } catch (e: Exception) {
            false
        }
        val layoutAlias = branding?.dashboardLayoutAlias
        // This is Kotlin's equals extension on a nullable String, so a null alias gives false
        // instead of throwing.
        val preferLiveBrand = layoutAlias.equals("lite", ignoreCase = true)
        val preferEssenceBrand = layoutAlias.equals("essence", ignoreCase = true)
        val preferUniBrand = layoutAlias.equals("uni", ignoreCase = true)
        // The lite fallback needs both the branding flag and a low-end device; either one alone
        // does not force the shorter path.
        val preferLiteFallback = branding?.forceLiteModeAlias == true && deviceCapabilityDetector.isLowEnd()
        val shouldUseLive = forceSimplified || preferLiveBrand || preferLiteFallback

        // Example: alias "uni" with simplified mode off makes preferUniBrand true, so this block
        // is skipped and the shorter path further down runs.
        if (!shouldUseLive && !preferEssenceBrand && !preferUniBrand) {
            // When the catalog is not ready, this run ends either way: it stops if static recovery
            // fails, or restarts loading from static data if recovery succeeds.
            if (!xtreamCatalogSyncManager.ensureFullCatalogReady(300000L)) {
                val recovered = loadCatalogStatusFromStatic()
                if (!recovered) return
                restartLoadingFromStatic()
                return
            }

            stateFlow.value = stateFlow.value.copy(
                statusMessage = "Aguarde o carregamento...",
                isLoading = true
            )
            crashDetectionStore.markLoadingStarted()

            // Branding can switch artwork preloading off; otherwise the device decides
            val preloadSetting = branding?.backgroundPreloadAlias
            val deviceSupportsPreload = deviceCapabilityDetector.detect().isHighEnd
            // Only an explicit false disables preloading; true and null both defer to the device's
            // high-end check.
            val shouldPreloadArtwork = when (preloadSetting) {
                true -> deviceSupportsPreload
                false -> false
                null -> deviceSupportsPreload
            }

            var contentLoaded = false
            try {
                // 360000 ms is six minutes. On timeout, contentLoaded stays false, so after the
                // error is shown the method returns at the check below.
                withTimeout(360000L) {
                    contentLoaded = loadFullContent(shouldPreloadArtwork)
                }
            } catch (e: TimeoutCancellationException) {
                stateFlow.value = stateFlow.value.copy(
                    isLoading = false,
                    errorMessage = "Carregamento demorou muito. O app será otimizado para seu dispositivo."
                )
                crashDetectionStore.check()
            }
            if (!contentLoaded) return

            hasPreparedContent = true
            // The first non-null list size wins, checked in this order; the count is 0 when all
            // three are null.
            val listCount = tmdbRepository.localeAlias?.size
                ?: tmdbRepository.loginReportLevelAlias?.size
                ?: tmdbRepository.loginTextAlias?.size
                ?: 0
            val progress = loadingProgress
            stateFlow.value = stateFlow.value.copy(
                steps = buildStepsFor(
                    PostLoginStep.PREPARING_USE,
                    progress.channelCount,
                    progress.movieCount,
                    progress.seriesCount,
                    listCount,
                    true
                )
            )
            crashDetectionStore.check()
            if (shouldPreloadArtwork) {
                // Launched in viewModelScope so preloading runs in the background; completion is
                // published right after without waiting for it.
                viewModelScope.launch(Dispatchers.IO) { preloadArtwork() }
            }
            stateFlow.value = stateFlow.value.copy(
                isLoading = false,
                isCompleted = true
            )
            return
        }

        // The shorter path does no full content load and no timeout, and it reports a list count
        // of 0.
        if (!xtreamCatalogSyncManager.ensureFullCatalogReady(300000L)) {
            val recovered = loadCatalogStatusFromStatic()
            if (!recovered) return
            restartLoadingFromStatic()
            return
        }

        val progress = loadingProgress
        stateFlow.value = stateFlow.value.copy(
            isCompleted = true,
            steps = buildStepsFor(
                PostLoginStep.PREPARING_USE,
                progress.channelCount,
                progress.movieCount,
                progress.seriesCount,
                0,
                true
            )
        )
        crashDetectionStore.check()
    }

    private suspend fun handleLoadError(exception: Exception): Unit = with(viewModel) {
        crashDetectionStore.check()
        // For missing content, the screen enters fallback mode when the static live catalog loads;
        // otherwise it shows the error like any other failure.
        if (exception is ContentUnavailableException) {
            if (!loadLiveCatalogFromStatic()) {
                stateFlow.value = stateFlow.value.copy(
                    isLoading = false,
                    errorMessage = exception.message ?: "Erro inesperado ao preparar conteúdo"
                )
                return
            }
            // A failed accounts load is ignored, so fallback mode is still entered.
            try {
                accountsStore.loadAccounts()
            } catch (e: Exception) {
            }
            stateFlow.value = stateFlow.value.copy(
                isLoading = false,
                errorMessage = null,
                isFallbackMode = true
            )
            return
        }

        stateFlow.value = stateFlow.value.copy(
            isLoading = false,
            errorMessage = exception.message ?: "Erro inesperado ao preparar conteúdo"
        )
    }
}
