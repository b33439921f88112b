package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.imageLoader
import kotlin.jvm.internal.Lambda

/*
 * The parts of the content grid's cells (GridItemsContent): the items, the focus requester each
 * cell keeps under its key, the click and the D-pad handler, and the poster drawn for a cell.
 */

/** An item of the content grid (GridItemsContent kind 0). */
interface GridItemModel {
    val key: Int
    val title: String
    val imageUrl: String?
    val favorite: Boolean
}

/** An item of the second content grid (GridItemsContent kind 1). */
interface GridItemEntry : GridItemModel

/** The scroll state of a content grid. */
interface GridScrollState {
    val gridState: LazyGridState
}

/** The grid's own state the cells are built from; the cells keep it but read nothing from it. */
interface ItemStateSource

/** The source of the grid's items; the cells keep it but read nothing from it. */
interface ItemProvider

/** The source of the second grid's items; the cells keep it but read nothing from it. */
interface GridItemProvider

/** The second grid's builder of indexed items, a lambda of [arity] arguments; the cells keep it but read nothing from it. */
abstract class IndexedItemBuilder(arity: Int) : Lambda<Any?>(arity)

/** Handles a key pressed on the cell at an index: true when it took the key (e.g. at the grid's edges). */
abstract class ItemBuilder : Lambda<Any?>(2) {
    abstract fun onKey(index: Int, event: KeyEvent): Boolean
}

/** `LazyGridItemScope`, as the grid's cells receive it. */
class GridItemScope(val scope: LazyGridItemScope)

/** The focus requester of a grid cell. */
class ItemContent(@JvmField val focusRequester: FocusRequester = FocusRequester())

object ItemContents {
    /** `remember { FocusRequester() }` in the composer's current slot. */
    @JvmStatic
    fun rememberContent(composer: Composer): ItemContent = ItemContent().also { composer.updateRememberedValue(it) }
}

/** A cell's click. */
interface ItemBinderContent : () -> Unit

/** The click of [item]'s cell (mode 1 the first grid's, 3 the second's): hands the item to [keyHandler]. */
class ItemBinder(
    val source: Any?, val scrollState: GridScrollState?, val provider: Any?, val item: Any, val keyHandler: (Any?) -> Any?, val mode: Int
) : Lambda<Unit>(0), ItemBinderContent {
    override fun invoke() {
        keyHandler.invoke(item)
    }
}

/** The D-pad on the cell at [index] (mode 0 the first grid, 1 the second): given to [builder] while the cells are [selectable]. */
class KeyEventListener(val selectable: Boolean, val index: Int, val builder: ItemBuilder?, val mode: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(event: Any?): Any = selectable && builder?.onKey(index, event as KeyEvent) == true
}

/** The image loader of the grid's posters. */
val LocalGridImageLoader = staticCompositionLocalOf<ImageLoader?> { null }

/** A poster of the grid: the image, marked when a favourite, and the title under it; a click runs [onClick]. */
@Composable
fun GridCell(item: GridItemModel, onClick: () -> Unit, modifier: Modifier) {
    Column(modifier.clickable(onClick = onClick)) {
        Box {
            AsyncImage(
                item.imageUrl, item.title, LocalGridImageLoader.current ?: LocalContext.current.imageLoader,
                Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(Color.DarkGray)
            )
            if (item.favorite) Icon(Icons.Filled.Favorite, "Favorito", Modifier.align(Alignment.TopEnd).padding(4.dp), tint = Color.Red)
        }
        Text(item.title, color = Color.White, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
