/*
 * Contract for anything that hands out a raw, untyped iterator over its items.
 */
package app.core;

import java.util.Iterator;

public interface ItemSource {
    Iterator iterator();
}
