package app.core;

import androidx.compose.runtime.Composer;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

/**
 * A row of a lazy selection list (RowColumnPlacement): with an OsdEntry, the channel list, the
 * current channel marked; with a Set, the categories, the ids in the set marked. A click hands the
 * channel, or the category's id, to the callback.
 */
public final class ItemContentLambda extends Lambda implements Function4 {
    public final List items;
    public final int extent;
    public final Object selection;
    public final Function1 callback;

    public ItemContentLambda(List items, int extent, OsdEntry current, Function1 callback) {
        super(4);
        this.items = items;
        this.extent = extent;
        this.selection = current;
        this.callback = callback;
    }

    public ItemContentLambda(List items, int extent, Set selected, Function1 callback) {
        super(4);
        this.items = items;
        this.extent = extent;
        this.selection = selected;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object scope, Object index, Object composer, Object changed) {
        Object item = items.get(((Number) index).intValue());
        if (item instanceof OsdEntry) {
            OsdEntry entry = (OsdEntry) item;
            RowPlacementNamesKt.SelectableRow(entry.getChannel().getName(), selection != null && ((OsdEntry) selection).id == entry.id, () -> { callback.invoke(entry); return Unit.INSTANCE; }, (Composer) composer, 0);
        } else {
            CategoryItem category = (CategoryItem) item;
            RowPlacementNamesKt.SelectableRow(category.getName(), ((Set) selection).contains(category.getId()), () -> { callback.invoke(category.getId()); return Unit.INSTANCE; }, (Composer) composer, 0);
        }
        return Unit.INSTANCE;
    }
}
