package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** The first content grid's cell, as GridItemsContent draws it with its composer. */
public final class GridItemRenderer {
    private GridItemRenderer() {
    }

    public static void render(GridItemModel item, ItemBinderContent onClick, boolean selectable, Modifier modifier, Composer composer, int changed) {
        GridItemsKt.GridCell(item, onClick, modifier, composer, 0);
    }
}
