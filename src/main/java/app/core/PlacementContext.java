package app.core;

import androidx.compose.ui.layout.Placeable;

/** {@code Placeable.PlacementScope}, as the flow row (RowColumnPlacement case 0) places its items. */
public final class PlacementContext {
    public final Placeable.PlacementScope scope;

    public PlacementContext(Placeable.PlacementScope scope) {
        this.scope = scope;
    }

    public static void placeRelative(PlacementContext placement, PlaceableItem item, int x, int y) {
        placement.scope.placeRelative(item.placeable, x, y, 0f);
    }
}
