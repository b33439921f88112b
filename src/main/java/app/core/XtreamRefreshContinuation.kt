/*
 * Hands a background refresh to the sync manager with null for both arguments.
 */
package app.core

class XtreamRefreshContinuation(private val sync: XtreamCatalogSyncManager) {
    suspend fun refreshInBackground(): Any? = sync.refreshInBackground(null, null)
}
