/*
 * Joins the items of an Iterable into one string with the separator only between items, so an
 * empty iterable gives an empty result and one item gives that item alone.
 */
package app.core;

import java.util.Objects;

import java.io.IOException;
import java.util.Iterator;

public final class SeparatorJoiner {
    public final String separator;

    public SeparatorJoiner(String separator) {
        Objects.requireNonNull(separator);
        this.separator = separator;
    }

    public final String join(Iterable iterable) {
        Iterator it = iterable.iterator();
        StringBuilder sb = new StringBuilder();
        appendAll(sb, it);
        return sb.toString();
    }

    /**
     * A null element throws NullPointerException partway through, leaving sb partly filled.
     * CharSequences are appended directly and other items through toString: joining [1, "a"] with
     * ", " yields "1, a".
     */
    public final void appendAll(StringBuilder sb, Iterator it) {
        try {
            if (it.hasNext()) {
                Object next = it.next();
                Objects.requireNonNull(next);
                ((Appendable) sb).append(next instanceof CharSequence ? (CharSequence) next : next.toString());
                while (it.hasNext()) {
                    ((Appendable) sb).append((CharSequence) this.separator);
                    Object next2 = it.next();
                    Objects.requireNonNull(next2);
                    ((Appendable) sb).append(next2 instanceof CharSequence ? (CharSequence) next2 : next2.toString());
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
