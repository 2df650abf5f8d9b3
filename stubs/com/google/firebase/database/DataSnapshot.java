// Stand-in for Firebase Realtime Database (not available here): an immutable copy of a node, see README.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value; // null, a leaf, or a TreeMap<String, Object> owned by this snapshot

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The children in key order; empty when the value is not a map. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(e.getValue()));
            }
        }
        return children;
    }

    /** null when nothing is here; see Mapper.convert for how maps become objects. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.convert(value, valueType);
    }
}
