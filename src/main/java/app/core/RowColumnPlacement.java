/*
 * A one-argument function whose behaviour is picked by cseIndex, which the constructor sets. Case
 * 0 runs during layout placement. For each prebuilt row it sums item widths with spacing, lets the
 * horizontal arrangement work out x positions within extent, and places every item at that row's y
 * offset. Cases 1 and 2 add a lazy items block sized to the item list. That block gets two
 * ItemKeyFunction instances and a composable ItemContentLambda, which receives extent, the
 * callback, and either a selection set (case 1) or the current OSD entry (case 2). Any other index
 * returns unit and does nothing.
 */
package app.core;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;

public final class RowColumnPlacement extends Lambda implements Function1 {
    /**
     * Set to 0, 1 or 2 by the constructor; data, extra and receiver mean different things in each
     * case.
     */
    public final int cseIndex;
    public final Object receiver;
    public final Object data;
    public final Object extra;
    /**
     * Case 0 passes this width to the arrangement as the space to lay a row out in; cases 1 and 2
     * forward it to the item content lambda.
     */
    public final int extent;

    // Places rows of items or lazy list items depending on the variant
    @Override
    public final Object invoke(final Object o) {
        switch (this.cseIndex) {
            default: {
                return UnitValue.INSTANCE;
            }
            case 2: {
                final LazyItemsScope itemsScope = (LazyItemsScope)o;
                final List items = (List)this.data;
                final OsdEntry entry = (OsdEntry)this.extra;
                final Lambda callback = (Lambda)this.receiver;

                // Case 2 uses ItemKeyFunction variants 4 and 5, where case 1 uses 0 and 1, and
                // hands the OSD entry instead of the selection set to the content lambda.
                itemsScope.items(items.size(), new ItemKeyFunction(items, 4), new ItemKeyFunction(items, 5), ComposableLambdaKt.composableLambdaInstance(-1091073711, true, new ItemContentLambda(items, this.extent, entry, (Function1)callback)));
                return UnitValue.INSTANCE;
            }
            case 1: {
                final LazyItemsScope itemsScope = (LazyItemsScope)o;
                final List items = (List)this.data;
                final Set selected = (Set)this.extra;
                final Lambda callback = (Lambda)this.receiver;

                itemsScope.items(items.size(), new ItemKeyFunction(items, 0), new ItemKeyFunction(items, 1), ComposableLambdaKt.composableLambdaInstance(-1091073711, true, new ItemContentLambda(items, this.extent, selected, (Function1)callback)));
                return UnitValue.INSTANCE;
            }
            case 0: {
                final PlacementContext placement = (PlacementContext)o;
                final ArrayList rows = (ArrayList)this.data;
                final MeasureContext scope = (MeasureContext)this.receiver;
                final float spacing = LayoutDefaults.itemSpacing;
                final ArrayList rowOffsets = (ArrayList)this.extra;
                final int rowCount = rows.size();
                int rowIndex = 0;
                while (rowIndex < rowCount) {
                    final List row = (List)rows.get(rowIndex);
                    final int size = row.size();
                    final int[] widths = new int[size];
                    for (int n = 0; n < size; ++n) {
                        // Every item except the last gets the rounded spacing added to its width.
                        // Widths 40, 60 and 50 with an 8 px spacing become 48, 68 and 50.
                        widths[n] = ((PlaceableItem)row.get(n)).width + (n < CollectionsKt.getLastIndex(row) ? scope.roundToPx(spacing) : 0);
                    }
                    final HorizontalArrangement arrangement = Arrangements.horizontal;
                    final int[] positions = new int[size];
                    for (int n = 0; n < size; ++n) {
                        positions[n] = 0;
                    }
                    final LayoutDirectionKind layoutDirection = scope.getLayoutDirection();
                    // arrange fills positions with each item's x offset, based on the padded
                    // widths, the extent and the current layout direction.
                    arrangement.arrange(scope, this.extent, widths, layoutDirection, positions);
                    final int placeCount = row.size();
                    for (int n = 0; n < placeCount; ++n) {
                        // Every item in a row shares that row's y offset, looked up by rowIndex,
                        // so rowOffsets needs at least as many entries as rows holds.
                        PlacementContext.placeRelative(placement, (PlaceableItem)row.get(n), positions[n], ((Number)rowOffsets.get(rowIndex)).intValue());
                    }
                    ++rowIndex;
                }
                return UnitValue.INSTANCE;
            }
        }
    }

    /**
     * Case 0 constructor; rows and rowOffsets are parallel lists, one offset per row.
     */
    public RowColumnPlacement(final ArrayList rows, final MeasureContext scope, final int extent, final ArrayList rowOffsets) {
        super(1);
        this.cseIndex = 0;
        final float spacing = LayoutDefaults.itemSpacing;
        this.data = rows;
        this.receiver = scope;
        this.extent = extent;
        this.extra = rowOffsets;
    }

    /**
     * Case 2 constructor: extra holds the current OSD entry and receiver the callback.
     */
    public RowColumnPlacement(final List items, final int extent, final OsdEntry entry, final Function1 callback) {
        super(1);
        this.cseIndex = 2;
        this.data = items;
        this.extent = extent;
        this.extra = entry;
        this.receiver = (Lambda)callback;
    }

    /**
     * Case 1 constructor: extra holds the selected set and receiver the callback.
     */
    public RowColumnPlacement(final List items, final int extent, final Set selected, final Function1 callback) {
        super(1);
        this.cseIndex = 1;
        this.data = items;
        this.extent = extent;
        this.extra = selected;
        this.receiver = (Lambda)callback;
    }
}
