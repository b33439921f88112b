package app.core;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.coroutines.Continuation;

/**
 * Mirrors a stream of list events into a snapshot list. Add events append the event object itself,
 * and remove events remove the item they carry.
 */
public final class SnapshotListUpdater implements ResultCollector {
    public final int kind;
    public final SnapshotStateList list;

    public SnapshotListUpdater(SnapshotStateList snapshotStateList, int i) {
        this.kind = i;
        this.list = snapshotStateList;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Kind 0 handles the base, B, C and D event types. Other kinds also handle E and F, and
        // events of any other type are dropped silently.
        switch (this.kind) {
            case 0:
                ListEvent listEvent = (ListEvent) obj;
                if (listEvent instanceof AddedEvent) {
                    this.list.add(listEvent);
                } else if (listEvent instanceof RemovedEvent) {
                    // Removes the first element equal to the carried item, and does nothing if
                    // none matches.
                    this.list.remove(((RemovedEvent) listEvent).item);
                } else if (listEvent instanceof AddEventB) {
                    this.list.add(listEvent);
                } else if (listEvent instanceof RemoveEventB) {
                    this.list.remove(((RemoveEventB) listEvent).item);
                } else if (listEvent instanceof AddEventC) {
                    this.list.add(listEvent);
                } else if (listEvent instanceof RemoveEventC) {
                    this.list.remove(((RemoveEventC) listEvent).item);
                } else if (listEvent instanceof RemoveEventD) {
                    this.list.remove(((RemoveEventD) listEvent).item);
                }
                break;
            default:
                ListEvent listEvent2 = (ListEvent) obj;
                if (listEvent2 instanceof AddedEvent) {
                    this.list.add(listEvent2);
                } else if (listEvent2 instanceof RemovedEvent) {
                    this.list.remove(((RemovedEvent) listEvent2).item);
                } else if (listEvent2 instanceof AddEventB) {
                    this.list.add(listEvent2);
                } else if (listEvent2 instanceof RemoveEventB) {
                    this.list.remove(((RemoveEventB) listEvent2).item);
                } else if (listEvent2 instanceof AddEventC) {
                    this.list.add(listEvent2);
                } else if (listEvent2 instanceof RemoveEventC) {
                    this.list.remove(((RemoveEventC) listEvent2).item);
                } else if (listEvent2 instanceof RemoveEventD) {
                    this.list.remove(((RemoveEventD) listEvent2).item);
                } else if (listEvent2 instanceof AddEventE) {
                    this.list.add(listEvent2);
                } else if (listEvent2 instanceof RemoveEventE) {
                    this.list.remove(((RemoveEventE) listEvent2).item);
                } else if (listEvent2 instanceof RemoveEventF) {
                    this.list.remove(((RemoveEventF) listEvent2).item);
                }
                break;
        }
        return UnitValue.Instance;
    }
}
