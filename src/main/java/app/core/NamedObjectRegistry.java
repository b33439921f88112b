package app.core;

import java.util.Collection;
import java.util.LinkedHashMap;

public final class NamedObjectRegistry {
    public final LinkedHashMap entries = new LinkedHashMap<>();

    /**
     * Returns null when no entry has this name.
     */
    public final StoredObject getEntry(String str) {
        return (StoredObject) this.entries.get(str);
    }

    public final void clear() {
        LinkedHashMap entries = this.entries;
        // Each entry is cleared in insertion order before the map itself is emptied.
        for (StoredObject entry : (Collection<StoredObject>) entries.values()) {
            entry.clear();
        }
        entries.clear();
    }
}
