package app.core;

import androidx.compose.ui.layout.Placeable;

/** A measured item of the flow row (RowColumnPlacement case 0). */
public final class PlaceableItem {
    public final Placeable placeable;
    public final int width;

    public PlaceableItem(Placeable placeable) {
        this.placeable = placeable;
        this.width = placeable.getWidth();
    }
}
