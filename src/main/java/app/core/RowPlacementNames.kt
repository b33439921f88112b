package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda

/*
 * The names RowColumnPlacement places and lists through: the flow row's measure scope and
 * arrangement (case 0), the lazy lists' keys and rows (cases 1 and 2).
 */

/** `LayoutDirection`. */
enum class LayoutDirectionKind { Ltr, Rtl }

/** The flow row's `MeasureScope`. */
class MeasureContext(val scope: MeasureScope) {
    val layoutDirection: LayoutDirectionKind
        get() = LayoutDirectionKind.valueOf(scope.layoutDirection.name)

    fun roundToPx(dp: Float): Int = with(scope) { dp.dp.roundToPx() }
}

/** `Arrangement.Horizontal`. */
class HorizontalArrangement(val arrangement: Arrangement.Horizontal) {
    fun arrange(scope: MeasureContext, totalSize: Int, sizes: IntArray, direction: LayoutDirectionKind, outPositions: IntArray) =
        with(arrangement) { scope.scope.arrange(totalSize, sizes, LayoutDirection.valueOf(direction.name), outPositions) }
}

object Arrangements {
    @JvmField val horizontal = HorizontalArrangement(Arrangement.Start)
}

object LayoutDefaults {
    /** The space between the flow row's items, in dp. */
    @JvmField val itemSpacing = 8f
}

/** The key (mode 0: a category's id, 4: a channel's id) or content type (1, 5) of a lazy list's item at an index. */
class ItemKeyFunction(val items: List<*>, val mode: Int) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = when (mode) {
        0 -> (items[index] as CategoryItem).id
        4 -> (items[index] as OsdEntry).id
        1 -> "category"
        else -> "channel"
    }
}

/** A row of a selection list: [label], marked while [selected]; a click runs [onClick]. */
@Composable
fun SelectableRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        label, color = Color.White,
        modifier = Modifier.fillMaxWidth().background(if (selected) Color(0xFF3A5BD9) else Color.Transparent)
            .clickable(onClick = onClick).padding(12.dp)
    )
}
