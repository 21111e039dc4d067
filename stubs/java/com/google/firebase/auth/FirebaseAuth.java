// Stand-in for Firebase Auth's phone sign-in (the SDK and its service are not to be had here):
// it signs in only with the code that PhoneAuthProvider "sent" for that verification.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phone = PhoneAuthProvider.phoneFor(credential);
        if (phone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        final FirebaseUser user = currentUser = new FirebaseUser(phone);
        // The task is already complete here, unlike the SDK, where sign-in finishes later after a
        // server call.
        return Tasks.forResult((AuthResult) () -> user);
    }
}
