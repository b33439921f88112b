/*
 * Picks the dashboard layout from the main-player toggle and the branding, warms the trending rows
 * from caches when the full layout applies, then loads the content. Both functions read the player
 * toggle and the branding first. A thrown exception becomes false or null, so the layout choice
 * still goes ahead. loadDashboard touches the catalogue only when no lite, essence or uni layout
 * is chosen, and it always waits 600 ms before loadContent. loadDashboardFallback writes the
 * branding fields straight into _uiState.
 */
package app.core

import com.torbevio.cbplayer.feature.dashboard.DashboardViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun DashboardViewModel.loadDashboard() {
        // Reage ao toggle de Player Principal: quando ativo, desbloqueia o lite
        val playerSetting = try {
            playerSettingsStore.isMainPlayerEnabled()
        } catch (e: Exception) {
            false
        }

        val brandingData = try {
            brandingRepository.getBranding()
        } catch (e: Exception) {
            null
        }
        // Lite applies if the toggle is on, or the branding layout is "lite" in any case, or
        // branding forces lite on low-end devices and this device is low-end. For example,
        // "cinematic" with forceLiteOnLowEnd true on a low-end device gives lite. Null branding
        // compares as not equal to every layout name.
        val isLite = playerSetting ||
            brandingData?.uiLayout.equals("lite", ignoreCase = true) ||
            (brandingData?.forceLiteOnLowEnd == true && deviceCapabilityDetector.isLowEndDevice())
        val isEssence = brandingData?.uiLayout.equals("essence", ignoreCase = true)
        val isUni = brandingData?.uiLayout.equals("uni", ignoreCase = true)

        // Only the full layout reads trending. It shows cached rows first, then reloads them if a
        // sync refilled the store.
        if (!isLite && !isEssence && !isUni) {
            loadTrendingFromCache()

            try {
                val needsRefresh = withContext(AppDispatchers.IO) {
                    xtreamCatalogSync.syncProtoCacheFromObjectBoxIfMissing()
                }

                // needsRefresh is true only when the catalogue was stale and the sync reported
                // success. The empty catch lets the proto load below still run after a failed
                // sync.
                if (needsRefresh) {
                    loadTrendingFromCache()
                }
            } catch (e: Exception) { }

            loadTrendingFromProtoIfNeeded()
        }

        // Delay intencional antes de carregar o conteúdo
        delay(600L)

        loadContent()
    }

internal suspend fun DashboardViewModel.loadDashboardFallback() {
        val playerSetting = try {
            playerSettingsStore.isMainPlayerEnabled()
        } catch (e: Exception) {
            false
        }
        // Any exception from getBranding lands in the catch below, which leaves "cinematic" with
        // no spotlight and no skyTopVision.
        try {
            val b = brandingRepository.getBranding()
            // Player principal ativo força o lite
            val isLite = if (playerSetting) {
                true
            } else {
                (b.forceLiteOnLowEnd ?: true) && deviceCapabilityDetector.isLowEndDevice()
            }
            // uiLayout takes the lite override first, then the branding layout, then "cinematic"
            // when the branding gives none.
            _uiState.value = _uiState.value.copy(
                spotlight = b.spotlight,
                skyTopVision = b.skyTopVision,
                uiLayout = if (isLite) "lite" else (b.uiLayout ?: "cinematic"),
                brandingAppName = b.appName,
                brandingLogoUrl = b.logoUrl,
                brandingUpdateLogoUrl = b.updateLogoUrl,
                brandingTitleName = b.titleName,
                brandingTitleLogoUrl = b.titleLogoUrl,
                brandingApkPrincipalUrl = b.apkPrincipalUrl,
                brandingApkPlayerUrl = b.apkPlayerUrl,
                connections = b.connections,
                brandingApkUpdatePrincipalUrl = b.apkUpdatePrincipalUrl
            )
        } catch (e: Exception) {
            e.message
            _uiState.value = _uiState.value.copy(
                spotlight = null,
                skyTopVision = null,
                uiLayout = "cinematic"
            )
        }
    }

/** Syncs the active account's catalogue into the stores when they lack it or it is stale; true when it was synced. */
private suspend fun XtreamCatalogSync.syncProtoCacheFromObjectBoxIfMissing(): Boolean =
    !checkCatalogFresh(System.currentTimeMillis()) && ensureCatalogSynced()
