// Stand-in for Firebase Realtime Database (not available here): value <-> tree conversion, see README.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/** Package-private helpers: objects to tree nodes (writes) and tree nodes to objects (reads). */
final class Mapper {
    private Mapper() {
    }

    /**
     * Tree form of a value: null stays null; String/Number/Boolean as is; a Map as a TreeMap of
     * converted values; any other object as a TreeMap of its public getters (getX() -> "x", only
     * the first character lower-cased) and public fields. Null values are dropped; an empty map
     * becomes null.
     */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    putIfNotNull(map, String.valueOf(e.getKey()), toTree(e.getValue()));
                }
            } else {
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        putIfNotNull(map, f.getName(), toTree(f.get(value)));
                    }
                }
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    if (name.startsWith("get") && name.length() > 3 && m.getParameterCount() == 0
                            && !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class) {
                        putIfNotNull(map, Character.toLowerCase(name.charAt(3)) + name.substring(4), toTree(m.invoke(value)));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't store " + value.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    /** A deep copy of a tree node. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            out.put((String) e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /**
     * A tree node as the given type: null stays null; a value of that type is returned as is (maps
     * copied); a map becomes a new instance of the class (no-argument constructor) with each key
     * set through the field of that name. Keys the class lacks are ignored.
     */
    static Object convert(Object node, Class<?> type) {
        if (node == null || type.isInstance(node)) {
            return copy(node);
        }
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException("Failed to convert value of type " + node.getClass().getName() + " to " + type.getName());
        }
        try {
            Object obj = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                Field field = findField(type, (String) e.getKey());
                if (field != null) {
                    field.setAccessible(true);
                    field.set(obj, convert(e.getValue(), field.getType()));
                }
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make a " + type.getName() + " (it needs a public no-argument constructor)", e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) {
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
