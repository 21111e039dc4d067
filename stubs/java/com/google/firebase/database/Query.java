// Stand-in for the Firebase Realtime Database SDK's Query: key order, with limits from either end.
// Listeners hear of the data as it is when attached, and of every change after, on the main looper.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final int first, last;

    Query(FirebaseDatabase database, List<String> path, int first, int last) {
        this.database = database;
        this.path = path;
        this.first = first;
        this.last = last;
    }

    public Query orderByKey() {
        return this;
    }

    /**
     * In this stub a limit of 0 or below means no limit, and a second limit call replaces the
     * first. Firebase instead throws IllegalArgumentException for a non-positive limit or when a
     * limit is already set.
     */
    public Query limitToFirst(int limit) {
        return new Query(database, path, limit, 0);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, 0, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    @SuppressWarnings("unchecked")
    private Object read() {
        Object value = DataSnapshot.copy(database.get(path));
        if (!(value instanceof Map) || (first == 0 && last == 0)) {
            return value;
        }
        List<String> keys = new ArrayList<>(((Map<String, Object>) value).keySet());
        int from = last > 0 ? Math.max(0, keys.size() - last) : 0;
        int to = first > 0 ? Math.min(keys.size(), first) : keys.size();
        Map<String, Object> window = new TreeMap<>();
        for (String key : keys.subList(from, to)) {
            window.put(key, ((Map<String, Object>) value).get(key));
        }
        return window;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        register(new Registration(listener, null, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        register(new Registration(listener, null, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        register(new Registration(null, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        unregister(listener);
    }

    private void unregister(Object listener) {
        synchronized (database) {
            database.registrations.removeIf(registration -> registration.valueListener == listener || registration.childListener == listener);
        }
    }

    private void register(Registration registration) {
        synchronized (database) {
            database.registrations.add(registration);
            registration.refresh();
        }
    }

    class Registration {
        private final ValueEventListener valueListener;
        private final ChildEventListener childListener;
        private final boolean once;
        private Object seen;
        private boolean told;

        Registration(ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }

        /** Called with the database locked, after each write and once on attaching. */
        @SuppressWarnings("unchecked")
        void refresh() {
            final Object now = read();
            if (valueListener != null) {
                if (!told || !DataSnapshot.same(seen, now)) {
                    told = true;
                    seen = now;
                    if (once) {
                        database.registrations.remove(this);
                    }
                    final DataSnapshot snapshot = new DataSnapshot(getRef(), now);
                    database.main.post(() -> valueListener.onDataChange(snapshot));
                }
                return;
            }
            Map<String, Object> before = seen instanceof Map ? (Map<String, Object>) seen : new LinkedHashMap<String, Object>();
            Map<String, Object> after = now instanceof Map ? (Map<String, Object>) now : new LinkedHashMap<String, Object>();
            seen = now;
            String previous = null;
            for (Map.Entry<String, Object> entry : after.entrySet()) {
                final DataSnapshot child = new DataSnapshot(getRef().child(entry.getKey()), entry.getValue());
                final String previousKey = previous;
                if (!before.containsKey(entry.getKey())) {
                    database.main.post(() -> childListener.onChildAdded(child, previousKey));
                } else if (!DataSnapshot.same(before.get(entry.getKey()), entry.getValue())) {
                    database.main.post(() -> childListener.onChildChanged(child, previousKey));
                }
                previous = entry.getKey();
            }
            for (Map.Entry<String, Object> entry : before.entrySet()) {
                if (!after.containsKey(entry.getKey())) {
                    final DataSnapshot child = new DataSnapshot(getRef().child(entry.getKey()), entry.getValue());
                    database.main.post(() -> childListener.onChildRemoved(child));
                }
            }
        }
    }
}
