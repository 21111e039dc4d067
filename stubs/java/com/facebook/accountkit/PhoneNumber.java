// Stand-in for Facebook Account Kit's PhoneNumber (the service has been shut down).
package com.facebook.accountkit;

public class PhoneNumber {
    private final String countryCode, phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "+" + countryCode + phoneNumber;
    }
}
