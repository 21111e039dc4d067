// Stand-in for Facebook Account Kit (a sign-in service that has been shut down): the account is
// the phone number last confirmed on the stand-in AccountKitActivity.
package com.facebook.accountkit;

public class AccountKit {
    static Account currentAccount;

    public static AccessToken getCurrentAccessToken() {
        return currentAccount == null ? null : new AccessToken(currentAccount.id);
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (currentAccount == null) {
            callback.onError(new AccountKitError("No account is logged in"));
        } else {
            callback.onSuccess(currentAccount);
        }
    }

    /** Logs in the number confirmed on the stand-in screen. */
    public static AccessToken logIn(PhoneNumber phoneNumber) {
        currentAccount = new Account(String.valueOf(phoneNumber.toString().hashCode() & 0x7fffffff), phoneNumber);
        return getCurrentAccessToken();
    }
}
