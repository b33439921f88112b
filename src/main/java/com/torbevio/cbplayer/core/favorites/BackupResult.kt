package com.torbevio.cbplayer.core.favorites

/**
 * Resultados de operaciones de backup
 */
sealed class BackupResult {
    /**
     * Success carries only a count of favorites, not the items themselves.
     */
    data class Success(val count: Int) : BackupResult()
    data class Error(val error: String) : BackupResult()
}
