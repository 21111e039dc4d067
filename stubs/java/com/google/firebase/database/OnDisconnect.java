// Stand-in for the Firebase Realtime Database SDK's OnDisconnect: the write waits for goOffline().
package com.google.firebase.database;

public class OnDisconnect {
    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    /**
     * Returns nothing here; the SDK returns a Task.
     */
    public void setValue(final Object value) {
        synchronized (ref.database) {
            ref.database.onDisconnect.add(() -> ref.setValue(value));
        }
    }
}
