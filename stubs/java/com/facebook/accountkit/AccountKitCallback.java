// Stand-in for Facebook Account Kit's AccountKitCallback (the service has been shut down).
package com.facebook.accountkit;

public interface AccountKitCallback<T> {
    void onSuccess(T result);

    void onError(AccountKitError error);
}
