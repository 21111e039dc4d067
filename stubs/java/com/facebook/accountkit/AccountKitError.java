// Stand-in for Facebook Account Kit's AccountKitError (the service has been shut down).
package com.facebook.accountkit;

public class AccountKitError {
    private final Type errorType;

    public AccountKitError(String message) {
        errorType = new Type(message);
    }

    public Type getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType.getMessage();
    }

    public static class Type {
        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
