package com.torbevio.cbplayer.core.favorites

import app.core.AccountsStoreImpl
import app.core.MacAddressUtil
import app.core.RestoreSuccess
import java.net.URLEncoder

/** Favourites kept under an earlier key of the active user, on this device or in its backup. */
data class OldAccountInfo(val loginKey: String, val macAddress: String)

data class MigrationCheck(val isMigrationNeeded: Boolean, val oldAccountInfo: OldAccountInfo? = null)

data class MigrationResult(val success: Boolean, val message: String?)

/**
 * Moves favourites to the active user's key from a key the same user had before (another server
 * address) or from the temporary key used while no account was known.
 */
class FavoritesMigrationService(
    private val repository: FavoritesRepository,
    private val backupService: FavoritesBackupService,
    private val accountsStore: AccountsStoreImpl,
    private val macAddressUtil: MacAddressUtil
) {
    /** Pending while the active user has no favourites and an earlier key of theirs has some. */
    suspend fun checkMigrationNeeded(): MigrationCheck {
        val newKey = accountsStore.getActiveUserKey() ?: return MigrationCheck(false)
        if (repository.getFavorites(newKey).isNotEmpty()) return MigrationCheck(false)
        val oldKey = repository.getUserKeys().firstOrNull { key ->
            key != newKey && (key == FavoritesHelper.getTemporaryUserKey() || FavoritesHelper.isSameUser(key, newKey)) &&
                repository.getFavorites(key).isNotEmpty() && !repository.isMigrationRefused(key, newKey)
        } ?: return MigrationCheck(false)
        return MigrationCheck(true, OldAccountInfo(oldKey, macAddressUtil.getMacAddress()))
    }

    /**
     * Gives the active user the favourites of [loginKey]: the ones on this device, else the ones
     * its backup from the device [macAddress] holds.
     */
    suspend fun migrateFavoritesFromOldAccount(loginKey: String, macAddress: String): MigrationResult {
        val newKey = accountsStore.getActiveUserKey() ?: return MigrationResult(false, "Nenhuma conta ativa")
        val favorites = repository.getFavorites(loginKey).ifEmpty {
            val request = "user_key=" + URLEncoder.encode(loginKey, "UTF-8") + "&mac_address=" + URLEncoder.encode(macAddress, "UTF-8")
            (backupService.restore(request) as? RestoreSuccess)?.favorites.orEmpty()
        }
        if (favorites.isEmpty()) return MigrationResult(false, "Nenhum favorito encontrado")
        migrateFavorites(loginKey, newKey, favorites)
        return MigrationResult(true, "${favorites.size} favoritos restaurados")
    }

    /** Moves the favourites of [oldUserKey] to [newUserKey], after the ones [newUserKey] has. */
    suspend fun migrateFavorites(oldUserKey: String, newUserKey: String) =
        migrateFavorites(oldUserKey, newUserKey, repository.getFavorites(oldUserKey))

    private suspend fun migrateFavorites(oldUserKey: String, newUserKey: String, favorites: List<FavoriteItem>) {
        val current = repository.getFavorites(newUserKey)
        val moved = favorites.filter { old -> current.none { it.streamId == old.streamId && it.type == old.type } }
        repository.saveFavorites(newUserKey, current + moved.map { it.copy(userKey = newUserKey) })
        if (repository.getFavorites(oldUserKey).isNotEmpty()) repository.clearFavorites(oldUserKey)
    }
}
