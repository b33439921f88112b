package com.torbevio.cbplayer.core.favorites

/**
 * Respuesta del backup/restore
 */
data class BackupResponse(
    val success: Boolean? = null,
    val error: String? = null,
    val message: String? = null,
    val user_key: String? = null,
    val favorites_count: Int? = null,
    val timestamp: Long? = null
)
