package com.torbevio.cbplayer.core.favorites

import com.google.gson.annotations.SerializedName

/**
 * Respuesta del backup
 */
data class DeviceBackup(
    @SerializedName("user_key")
    val user_key: String? = null,
    @SerializedName("mac_address")
    val mac_address: String? = null,
    @SerializedName("favorites")
    val favorites: List<FavoriteItem>? = null,
    @SerializedName("favorites_count")
    val favorites_count: Int? = null,
    @SerializedName("updated_at")
    val updated_at: String? = null
)
