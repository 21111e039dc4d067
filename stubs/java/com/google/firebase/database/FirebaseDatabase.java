// Stand-in for the Firebase Realtime Database SDK (not served here): one in-process tree of values
// under paths, kept in key order. Every write tells the listeners of what changed, on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    final Map<String, Object> root = new TreeMap<>();
    final List<Query.Registration> registrations = new ArrayList<>();
    final List<Runnable> onDisconnect = new ArrayList<>();
    final Handler main = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** Drops the connection: the writes queued with onDisconnect() are carried out. */
    public void goOffline() {
        List<Runnable> pending;
        synchronized (this) {
            pending = new ArrayList<>(onDisconnect);
            onDisconnect.clear();
        }
        for (Runnable write : pending) {
            write.run();
        }
    }

    @SuppressWarnings("unchecked")
    synchronized Object get(List<String> path) {
        Object node = root;
        for (String name : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(name);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void set(List<String> path, Object value) {
        synchronized (this) {
            Object converted = DataSnapshot.convert(value);
            Map<String, Object> node = root;
            for (int i = 0; i < path.size() - 1; i++) {
                Object next = node.get(path.get(i));
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    node.put(path.get(i), next);
                }
                node = (Map<String, Object>) next;
            }
            if (path.isEmpty()) {
                root.clear();
                if (converted instanceof Map) {
                    root.putAll((Map<String, Object>) converted);
                }
            } else if (converted == null) {
                // Writing null can leave empty maps behind in this stub: the walk above creates
                // any missing parents, and removing a last child keeps its parent. get() returns
                // these as empty maps, whereas Firebase reads a node with no children as null.
                node.remove(path.get(path.size() - 1));
            } else {
                node.put(path.get(path.size() - 1), converted);
            }
            for (Query.Registration registration : new ArrayList<>(registrations)) {
                registration.refresh();
            }
        }
    }
}
