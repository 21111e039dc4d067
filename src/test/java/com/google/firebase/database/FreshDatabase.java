package com.google.firebase.database;

/** Gives each test an empty database, as a new device and server would have. */
public class FreshDatabase {
    public static void clear() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Holding the instance's lock makes the three clears one step for any code that locks the
        // same instance.
        synchronized (database) {
            database.root.clear();
            database.registrations.clear();
            database.onDisconnect.clear();
        }
    }

    /** How many listeners are attached. */
    public static int listeners() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The count is read under the same lock as clear, so it never sees a clear half done.
        synchronized (database) {
            return database.registrations.size();
        }
    }
}
