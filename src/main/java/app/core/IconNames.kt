package app.core

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/*
 * The names the UI fragments (ComposableLambdas, ComposableLambda2) give to material icons, the
 * app's colours and text styles, and the vector-building calls of a material icon. A Color is its
 * packed Long, as compiled code passes it.
 */

/** The fragments' colours: text and icons are white on the app's dark screens, as its other screens draw them. */
object ColorPalette {
    @JvmField val contentColor: Long = Color.White.value.toLong()
    @JvmField val primary: Long = contentColor
    /** The fill of a material icon's path. */
    @JvmField val iconFill: Long = Color.Black.value.toLong()

    /** `color.copy(alpha = alpha)`. */
    @JvmStatic fun withAlpha(color: Long, alpha: Float): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()

    /** `Color == Color` and `Color.hashCode()` (ShadowStyle). */
    @JvmStatic fun colorEquals(a: Long, b: Long): Boolean = Color(a.toULong()) == Color(b.toULong())
    @JvmStatic fun colorHash(color: Long): Int = Color(color.toULong()).hashCode()
}

object TextStyles {
    @JvmField val title: FontWeight = FontWeight.Bold
}

object ArrowIcons {
    @JvmStatic fun backIcon(): ImageVector = Icons.AutoMirrored.Filled.ArrowBack
}

object MaterialIcons {
    @JvmStatic fun searchIcon(): ImageVector = Icons.Filled.Search
    @JvmStatic fun search(): ImageVector = searchIcon()
    @JvmStatic fun person(): ImageVector = Icons.Filled.Person

    /** Filled.List, built on first use by the channel-list button. */
    @JvmField var filledList: ImageVector? = null
}

object IconCatalog {
    @JvmStatic fun delete(): ImageVector = Icons.Filled.Delete
}

object VisibilityIcons {
    @JvmStatic fun visibility(): ImageVector = Icons.Filled.Visibility
}

object AccountLoader {
    @JvmStatic fun cancel(): ImageVector = Icons.Filled.Close

    /** `a.equals(b, ignoreCase)` (FileUtils). */
    @JvmStatic fun charEquals(a: Char, b: Char, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)

    /** The last node of a delegate walk's vector, removed, or null when there is none. */
    @JvmStatic fun popOrNull(vector: MutableVector<Modifier.Node>?): Modifier.Node? =
        if (vector == null || vector.isEmpty()) null else vector.removeAt(vector.size - 1)
}

/** `ImageVector.Builder(name, defaultWidth.dp, defaultHeight.dp, viewportWidth, viewportHeight)`; the mask leaves tint colour and blend mode at their defaults. */
class IconBuilder(name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float, tintColor: Long, tintBlendMode: Int, autoMirror: Boolean, mask: Int) {
    private val builder = ImageVector.Builder(name, defaultWidth.dp, defaultHeight.dp, viewportWidth, viewportHeight, autoMirror = autoMirror)

    fun build(): ImageVector = builder.build()

    companion object {
        /** `builder.addPath(nodes, DefaultFillType, fill = fill)`, as material icons add their path. */
        @JvmStatic fun addPath(builder: IconBuilder, nodes: List<PathNode>, fill: SolidBrush) {
            builder.builder.addPath(nodes, DefaultFillType, fill = fill.brush)
        }
    }
}

/** `SolidColor(color)`. */
class SolidBrush(color: Long) {
    val brush = SolidColor(Color(color.toULong()))
}

/** A [PathBuilder]; [nodes] is its node list as the calls fill it. */
class VectorPath(kind: Int, flags: Byte) {
    private val path = PathBuilder()
    @JvmField val nodes: List<PathNode> = path.nodes

    fun moveTo(x: Float, y: Float) { path.moveTo(x, y) }
    fun lineTo(x: Float, y: Float) { path.lineTo(x, y) }
    fun horizontalLineToRelative(dx: Float) { path.horizontalLineToRelative(dx) }
    fun verticalLineToRelative(dy: Float) { path.verticalLineToRelative(dy) }
    fun close() { path.close() }
}
