/*
 * Holds one favorite entry, serializable with kotlinx, whose timestamp defaults to the moment the
 * object is constructed.
 */
package com.torbevio.cbplayer.core.favorites

import kotlinx.serialization.Serializable

/**
 * Item de favorito para backup
 */
@Serializable
data class FavoriteItem(
    val streamId: Int,
    val type: FavoriteType,
    val title: String,
    val posterUrl: String? = null,
    val logoUrl: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val userKey: String = "",
    val category: String? = null
) {
    /**
     * Computed on each read from type, so only SERIES gives true.
     */
    val isSeries: Boolean get() = type == FavoriteType.SERIES
}
