// Stand-in for Facebook Account Kit's AccountKitConfiguration (the service has been shut down).
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitConfiguration implements Parcelable {
    private final String loginType, responseType;

    AccountKitConfiguration(String loginType, String responseType) {
        this.loginType = loginType;
        this.responseType = responseType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType);
        dest.writeString(responseType);
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        public AccountKitConfiguration createFromParcel(Parcel in) {
            return new AccountKitConfiguration(in.readString(), in.readString());
        }

        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };

    /**
     * This builder takes only the login type and response type and offers none of Account Kit's
     * other setters, such as the default country code.
     */
    public static class AccountKitConfigurationBuilder {
        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(loginType.name(), responseType.name());
        }
    }
}
