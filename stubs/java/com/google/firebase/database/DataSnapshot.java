// Stand-in for the Firebase Realtime Database SDK's DataSnapshot: a copy of the data at a path.
// getValue(Class) maps a node onto the class's fields by their names, as the SDK does for public fields.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {
    private static final Gson gson = new Gson();
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    @SuppressWarnings("unchecked")
    public DataSnapshot child(String name) {
        Object child = value instanceof Map ? ((Map<String, Object>) value).get(name) : null;
        return new DataSnapshot(ref.child(name), child);
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (String name : ((Map<String, Object>) value).keySet()) {
                children.add(child(name));
            }
        }
        return children;
    }

    public Object getValue() {
        return value instanceof Map ? new HashMap<>((Map<?, ?>) value) : value;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }

    /** A written value as the tree keeps it: maps in key order, numbers as Long or Double, the time placeholder filled in. */
    @SuppressWarnings("unchecked")
    static Object convert(Object value) {
        // This stub fills in the device's own clock, whereas Firebase uses the server's time.
        if (value == ServerValue.TIMESTAMP) {
            return System.currentTimeMillis();
        }
        if (value instanceof Map) {
            // This stub sorts keys as plain strings, so "10" comes before "9", whereas Firebase
            // puts keys that parse as integers first and orders them numerically.
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                Object converted = convert(entry.getValue());
                if (converted != null) {
                    map.put(entry.getKey(), converted);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            map.put(entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
