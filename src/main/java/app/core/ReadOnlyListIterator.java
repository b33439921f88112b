package app.core;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * List iterator over a ReadOnlyList that can move both ways. Operations that would change the list
 * always throw.
 */
public final class ReadOnlyListIterator extends IndexedIterator implements ListIterator {
    public final ReadOnlyList list;

    public ReadOnlyListIterator(ReadOnlyList source, int index) {
        super(source, 0);
        this.list = source;
        ReadOnlyListCompanion companion = ReadOnlyList.Companion;
        int size = source.size();
        companion.getClass();
        // The start index may range from 0 to size inclusive. At size, hasNext is false right
        // away.
        ReadOnlyListCompanion.checkPositionIndex(index, size);
        // index is set only after the check, overriding the 0 passed to super.
        this.index = index;
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        // nextIndex is the current index, so previousIndex is -1 at the start.
        return this.index;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (hasPrevious()) {
            int i = this.index - 1;
            this.index = i;
            return this.list.get(i);
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.index - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
