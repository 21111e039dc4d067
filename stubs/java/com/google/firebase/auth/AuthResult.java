// Stand-in for the Firebase Auth SDK's AuthResult.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
