// Stand-in for Facebook Account Kit's AccountKitLoginResult (the service has been shut down):
// the stand-in login screen's answer, carried as an intent extra.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {
    public static final String RESULT_KEY = "account_kit_log_in_result";
    private final String accountId;

    public AccountKitLoginResult(AccessToken accessToken) {
        accountId = accessToken == null ? null : accessToken.getAccountId();
    }

    /**
     * This stub always returns null, whereas Account Kit reports the error here when a login
     * fails.
     */
    public AccountKitError getError() {
        return null;
    }

    public boolean wasCancelled() {
        return accountId == null;
    }

    public AccessToken getAccessToken() {
        return accountId == null ? null : new AccessToken(accountId);
    }

    /**
     * This stub always returns null, whereas Account Kit gives the authorization code here for a
     * ResponseType.CODE login.
     */
    public String getAuthorizationCode() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        public AccountKitLoginResult createFromParcel(Parcel in) {
            String id = in.readString();
            return new AccountKitLoginResult(id == null ? null : new AccessToken(id));
        }

        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
