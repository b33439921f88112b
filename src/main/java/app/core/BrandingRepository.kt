package app.core

/**
 * The backend's branding. Each fetch replaces the cached copy, which getBranding serves until a
 * forced fetch.
 */
class BrandingRepository(private val api: BackendApi) {
    @Volatile private var cached: BrandingResponse? = null

    fun getCachedBranding(): BrandingResponse? = cached

    suspend fun fetchBranding(): BrandingResponse = api.branding().also { cached = it }

    suspend fun getBranding(force: Boolean = false): BrandingResponse =
        cached.takeUnless { force } ?: fetchBranding()
}
