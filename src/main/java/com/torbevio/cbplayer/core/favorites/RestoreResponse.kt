package com.torbevio.cbplayer.core.favorites

/**
 * Resposta do restore
 */
data class RestoreResponse(
    val success: Boolean? = null,
    val error: String? = null,
    val has_backup: Boolean? = null,
    val favorites: List<FavoriteItem>? = null
)
