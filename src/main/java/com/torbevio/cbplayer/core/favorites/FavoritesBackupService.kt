package com.torbevio.cbplayer.core.favorites

import app.core.CoroutineScopeOwner
import app.core.CoroutineTaskLambda
import app.core.FeatureStateCollector
import app.core.Launchers
import app.core.MacAddressUtil
import app.core.NetworkBridge
import app.core.RestoreResult
import app.core.RestoreSuccess
import com.google.gson.Gson
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps a copy of each user's favourites on the app's backend, so that a new device (or the app
 * after its data was cleared) gets them back.
 */
class FavoritesBackupService(
    private val repository: FavoritesRepository,
    private val macAddressUtil: MacAddressUtil,
    @JvmField val gson: Gson
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var autoBackup: Job? = null

    /**
     * Restores the favourites of [userKey] from the backend when this device has none, else backs
     * them up. From then on every change of favourites is backed up.
     */
    suspend fun syncFavorites(userKey: String) {
        startAutoBackup()
        if (repository.getFavorites(userKey).isEmpty()) {
            val restored = restore("user_key=" + URLEncoder.encode(userKey, "UTF-8"))
            if (restored is RestoreSuccess) repository.saveFavorites(userKey, restored.favorites)
        } else {
            saveBackupWithRetry(userKey)
        }
    }

    @Synchronized
    private fun startAutoBackup() {
        if (autoBackup != null) return
        autoBackup = scope.launch { repository.changes.collect(FeatureStateCollector(this@FavoritesBackupService, 0)) }
    }

    /** The backup the backend holds for the query [request] ("user_key=..."): CoroutineTaskLambda case 6. */
    @Suppress("UNCHECKED_CAST")
    suspend fun restore(request: String): RestoreResult = Launchers.withContext(
        Dispatchers.IO, CoroutineTaskLambda(request, this, null, 6) as suspend CoroutineScopeOwner.() -> Any?
    )

    /** Backs up the favourites of [userKey], trying up to three times. */
    suspend fun saveBackupWithRetry(userKey: String): BackupResult {
        var result = saveBackup(userKey)
        for (attempt in 1 until MAX_ATTEMPTS) {
            if (result is BackupResult.Success) break
            delay(RETRY_DELAY_MS * attempt)
            result = saveBackup(userKey)
        }
        return result
    }

    private suspend fun saveBackup(userKey: String): BackupResult = withContext(Dispatchers.IO) {
        try {
            val favorites = repository.getFavorites(userKey)
            val backup = DeviceBackup(userKey, macAddressUtil.getMacAddress(), favorites, favorites.size)
            val response = gson.fromJson(NetworkBridge.performFavoritesBackupPost(gson.toJson(backup)), BackupResponse::class.java)
            if (response?.success == true) BackupResult.Success(response.favorites_count ?: favorites.size)
            else BackupResult.Error(response?.error ?: "unknown_error")
        } catch (e: Exception) {
            BackupResult.Error(e.message ?: "unknown_error")
        }
    }

    private companion object {
        const val MAX_ATTEMPTS = 3
        const val RETRY_DELAY_MS = 2000L
    }
}
