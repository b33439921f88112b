/*
 * Collector that keeps a snapshot state list of interactions that have started and not yet ended.
 * Each start event is added, and each matching end event removes the start it refers to, so the
 * list is empty when nothing is active. Changes are visible to snapshot readers, and both Release
 * and Cancel end a press.
 */
package app.core;

import androidx.compose.foundation.interaction.DragInteraction;
import androidx.compose.foundation.interaction.FocusInteraction;
import androidx.compose.foundation.interaction.HoverInteraction;
import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.PressInteraction;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.coroutines.Continuation;

public final class SnapshotListUpdater implements ResultCollector {
    /**
     * Picks the branch in emit; it is set once in the constructor.
     */
    public final int kind;
    /**
     * Shared with whoever reads it; this collector only adds starts and removes them.
     */
    public final SnapshotStateList list;

    public SnapshotListUpdater(SnapshotStateList snapshotStateList, int i) {
        this.kind = i;
        this.list = snapshotStateList;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Kind 0 handles hover, focus and press interactions. Other kinds also handle drags, and
        // events of any other type are dropped silently.
        switch (this.kind) {
            case 0:
                Interaction listEvent = (Interaction) obj;
                if (listEvent instanceof HoverInteraction.Enter) {
                    this.list.add(listEvent);
                } else if (listEvent instanceof HoverInteraction.Exit) {
                    // Removal uses the Enter that the Exit refers to, not the Exit itself; if that
                    // Enter is not in the list, remove does nothing.
                    this.list.remove(((HoverInteraction.Exit) listEvent).getEnter());
                } else if (listEvent instanceof FocusInteraction.Focus) {
                    this.list.add(listEvent);
                } else if (listEvent instanceof FocusInteraction.Unfocus) {
                    this.list.remove(((FocusInteraction.Unfocus) listEvent).getFocus());
                } else if (listEvent instanceof PressInteraction.Press) {
                    this.list.add(listEvent);
                } else if (listEvent instanceof PressInteraction.Release) {
                    // A completed press and a cancelled press are removed the same way.
                    this.list.remove(((PressInteraction.Release) listEvent).getPress());
                } else if (listEvent instanceof PressInteraction.Cancel) {
                    this.list.remove(((PressInteraction.Cancel) listEvent).getPress());
                }
                break;
            default:
                Interaction listEvent2 = (Interaction) obj;
                if (listEvent2 instanceof HoverInteraction.Enter) {
                    this.list.add(listEvent2);
                } else if (listEvent2 instanceof HoverInteraction.Exit) {
                    this.list.remove(((HoverInteraction.Exit) listEvent2).getEnter());
                } else if (listEvent2 instanceof FocusInteraction.Focus) {
                    this.list.add(listEvent2);
                } else if (listEvent2 instanceof FocusInteraction.Unfocus) {
                    this.list.remove(((FocusInteraction.Unfocus) listEvent2).getFocus());
                } else if (listEvent2 instanceof PressInteraction.Press) {
                    this.list.add(listEvent2);
                } else if (listEvent2 instanceof PressInteraction.Release) {
                    this.list.remove(((PressInteraction.Release) listEvent2).getPress());
                } else if (listEvent2 instanceof PressInteraction.Cancel) {
                    this.list.remove(((PressInteraction.Cancel) listEvent2).getPress());
                } else if (listEvent2 instanceof DragInteraction.Start) {
                    this.list.add(listEvent2);
                } else if (listEvent2 instanceof DragInteraction.Stop) {
                    this.list.remove(((DragInteraction.Stop) listEvent2).getStart());
                } else if (listEvent2 instanceof DragInteraction.Cancel) {
                    this.list.remove(((DragInteraction.Cancel) listEvent2).getStart());
                }
                break;
        }
        // Returns Unit for every event, whether or not the list changed.
        return UnitValue.Instance;
    }
}
