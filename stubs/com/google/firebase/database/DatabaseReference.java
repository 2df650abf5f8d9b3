// Stand-in for Firebase Realtime Database (not available here): in-memory tree, see README.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A path in a FirebaseDatabase's tree. Writes complete at once (Tasks.forResult(null)). */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /** A reference to a child path ("a" or "a/b"); nothing is created until a value is written. */
    public DatabaseReference child(String pathSegment) {
        return new DatabaseReference(database, append(path, pathSegment));
    }

    /** Replaces what is at this path; see Mapper.toTree for how values are stored. null removes. */
    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        values.put(path, Mapper.toTree(value));
        database.write(values);
        return Tasks.forResult(null);
    }

    /** Sets each key ("a" or "a/b") as a child of this path, leaving other children alone. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(append(path, e.getKey()), Mapper.toTree(e.getValue()));
        }
        database.write(values);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Stops the listener that was added at this path; no delivery reaches it after this. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    private static List<String> append(List<String> base, String segments) {
        if (segments == null) {
            throw new IllegalArgumentException("Path segment must not be null");
        }
        List<String> out = new ArrayList<>(base);
        for (String s : segments.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }
}
