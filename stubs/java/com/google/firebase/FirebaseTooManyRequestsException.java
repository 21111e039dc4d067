// Stand-in for the Firebase SDK's FirebaseTooManyRequestsException (the SDK is not served here).
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
