package app.core

import com.google.gson.Gson

/**
 * The backend's branding. Each fetch replaces the cached copy, which getBranding serves until a
 * forced fetch.
 */
class BrandingRepository(private val api: BackendApi, private val appUpdateApi: AppUpdateApi) {
    @Volatile private var cached: BrandingResponse? = null

    fun getCachedBranding(): BrandingResponse? = cached

    suspend fun fetchBranding(): BrandingResponse = api.branding().also { cached = it }

    /** [fetchBranding], as its compiled continuation (RestartableContinuation) re-enters it. */
    suspend fun load(): BrandingResponse = fetchBranding()

    suspend fun getBranding(force: Boolean = false): BrandingResponse =
        cached.takeUnless { force } ?: fetchBranding()

    /** The branding as the settings read it: fetched when none is cached yet, null when that fails. */
    suspend fun getCachedPanelSettings(): BrandingResponse? = cached ?: runCatching { fetchBranding() }.getOrNull()

    suspend fun fetchBrandingConfig(): BrandingResponse = fetchBranding()

    suspend fun getAppName(): String = getBranding().appName.orEmpty()

    suspend fun getBrandName(): String = getBranding().appName.orEmpty()

    suspend fun getLogoUrl(): String? = getBranding().logoUrl

    suspend fun getSplashLogoUrl(): String? = getBranding().logo

    /**
     * The published version when it is newer than the installed one, [installed] being the label
     * "name (code)"; null when there is none.
     */
    suspend fun checkAppUpdate(installed: String): AppUpdateInfo? {
        val code = installed.substringAfterLast('(').substringBefore(')').toLongOrNull() ?: 0L
        val info = Gson().fromJson(appUpdateApi.fetchAppUpdate(), AppUpdateInfo::class.java)
        return info.takeIf { it.versionCode > code && !it.apkUrl.isNullOrBlank() }
    }
}
