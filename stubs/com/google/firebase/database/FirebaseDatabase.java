// Stand-in for Firebase Realtime Database (not available here): in-memory tree, see README.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance, with its own tree, per URL (trailing '/' ignored), for the life of the process.
 * The tree is nested TreeMaps (children in key order) with String/Number/Boolean leaves; a node
 * with no children does not exist. Listeners get the current snapshot of their path, then one
 * after every write at, above or below it, until removed; each delivery is a copy taken at that
 * moment and is posted to the main looper 1 ms later, never called inside the registering or
 * writing call, and dropped if the listener has been removed by then.
 */
public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private Object root; // null (empty), or a TreeMap<String, Object>
    // Copy-on-write: a posted delivery checks it from the main looper, outside the lock.
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        String key = url == null ? "" : url.replaceAll("/+$", "");
        return INSTANCES.computeIfAbsent(key, k -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    // --- used by DatabaseReference ---

    /** Stores each (already converted) value at its path; a null value removes. Then notifies. */
    synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            root = put(root, e.getKey(), 0, e.getValue());
        }
        for (Registration r : registrations) {
            for (List<String> written : values.keySet()) {
                if (isPrefix(written, r.path) || isPrefix(r.path, written)) {
                    deliver(r);
                    break;
                }
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        Registration r = new Registration(path, listener);
        registrations.add(r);
        deliver(r);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        registrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
    }

    private void deliver(Registration r) {
        Object node = root;
        for (String segment : r.path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        DataSnapshot snapshot = new DataSnapshot(Mapper.copy(node));
        // 1 ms later, as a network answer would come: after the page that asked has drawn.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (registrations.contains(r)) {
                r.listener.onDataChange(snapshot);
            }
        }, 1);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }
}
