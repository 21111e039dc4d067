// Stand-in for Firebase Auth's PhoneAuthProvider: a verification makes up a six-digit code,
// logs it as the SMS would show it, and answers on the main thread as the SDK does. While it is
// pending (its timeout), asking again for the number sends no new SMS unless the resend token is given.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider instance = new PhoneAuthProvider();
    private static final Map<String, String[]> sent = new HashMap<>();
    private static final Map<String, Object[]> pending = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int verifications;

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        if (verificationId == null) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without verificationProof.");
        }
        return new PhoneAuthCredential(verificationId, code);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!phoneNumber.matches("\\+[0-9]{8,15}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        synchronized (sent) {
            Object[] last = pending.get(phoneNumber);
            if (token == null && last != null && SystemClock.elapsedRealtime() < (long) last[1]) {
                main.post(() -> callbacks.onCodeSent((String) last[0], new ForceResendingToken()));
                return;
            }
            final String verificationId = "verification-" + (++verifications);
            String code = String.format("%06d", random.nextInt(1000000));
            sent.put(verificationId, new String[]{phoneNumber, code});
            pending.put(phoneNumber, new Object[]{verificationId, SystemClock.elapsedRealtime() + unit.toMillis(timeout)});
            Log.i("SMS", "To " + phoneNumber + ": " + code + " is your verification code for Connect");
            main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
        }
    }

    static String phoneFor(PhoneAuthCredential credential) {
        synchronized (sent) {
            String[] entry = sent.get(credential.verificationId);
            return entry != null && entry[1].equals(credential.smsCode) ? entry[0] : null;
        }
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        /**
         * This stub never calls onVerificationCompleted, whereas Firebase calls it on instant
         * verification or when it reads the SMS automatically.
         */
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
