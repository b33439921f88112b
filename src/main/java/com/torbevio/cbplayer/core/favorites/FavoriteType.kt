package com.torbevio.cbplayer.core.favorites

import com.torbevio.cbplayer.core.cache.FavoriteKind
import kotlinx.serialization.Serializable

/**
 * Tipo de item favorito
 */
@Serializable
enum class FavoriteType {
    /**
     * Serialized by constant name, so renaming one breaks reading earlier data.
     */
    MOVIE, SERIES, LIVE;

    /** The stored kind of the same name. */
    fun toProto(): FavoriteKind = FavoriteKind.valueOf(name)
}
