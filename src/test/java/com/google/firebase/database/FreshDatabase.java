package com.google.firebase.database;

/** Gives each test an empty database, as a new device and server would have. */
public class FreshDatabase {
    public static void clear() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        synchronized (database) {
            database.root.clear();
            database.registrations.clear();
            database.onDisconnect.clear();
        }
    }
}
