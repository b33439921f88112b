package app.core

import androidx.compose.ui.graphics.Color
import com.google.gson.annotations.SerializedName

/**
 * The app's base palette from the branding, as colour strings such as "#E50914".
 */
data class AppColors(
    @SerializedName("primary") val primary: String? = null,
    @SerializedName("secondary") val secondary: String? = null
) {
    /** The player's own colours: its panels and the accent of its controls. */
    companion object {
        val panel = Color(0xFF1E1E28)

        fun accent(): Color = Color(0xFFE50914)
    }
}
