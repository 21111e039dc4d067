// Stand-in for the Firebase SDK's FirebaseException (the SDK is not served here).
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
