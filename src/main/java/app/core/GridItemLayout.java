package app.core;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** The second content grid's cell, as GridItemsContent draws it with its composer. */
public final class GridItemLayout {
    private GridItemLayout() {
    }

    public static void render(GridItemEntry item, ItemBinder onClick, boolean selectable, Modifier modifier, Composer composer, int changed) {
        GridItemsKt.GridCell(item, onClick, modifier, composer, 0);
    }
}
