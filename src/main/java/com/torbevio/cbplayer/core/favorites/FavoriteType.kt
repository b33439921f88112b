package com.torbevio.cbplayer.core.favorites

import kotlinx.serialization.Serializable

/**
 * Tipo de item favorito
 */
@Serializable
enum class FavoriteType {
    /**
     * Serialized by constant name, so renaming one breaks reading earlier data.
     */
    MOVIE, SERIES, LIVE
}
