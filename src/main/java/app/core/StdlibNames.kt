package app.core

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.ui.graphics.vector.ImageVector
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/*
 * The names the files give to Kotlin standard-library functions (most of them R8's outlined or
 * renamed copies): each hands on to the library.
 */

object HashHelper {
    /** The outlined step of a data class hashCode: `(hash + s.hashCode()) * multiplier`. */
    @JvmStatic fun combine(hash: Int, multiplier: Int, s: String?): Int = (hash + s.hashCode()) * multiplier
}

object EqualityHelper {
    @JvmStatic fun createScope(context: CoroutineContext): LaunchScope = ScopeOwner(CoroutineScope(context).coroutineContext)
    @JvmStatic val back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
}

