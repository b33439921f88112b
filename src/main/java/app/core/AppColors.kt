package app.core

import com.google.gson.annotations.SerializedName

/**
 * The app's base palette from the branding, as colour strings such as "#E50914".
 */
data class AppColors(
    @SerializedName("primary") val primary: String? = null,
    @SerializedName("secondary") val secondary: String? = null
)
