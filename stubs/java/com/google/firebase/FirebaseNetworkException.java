// Stand-in for the Firebase SDK's FirebaseNetworkException (the SDK is not served here).
package com.google.firebase;

public class FirebaseNetworkException extends FirebaseException {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
