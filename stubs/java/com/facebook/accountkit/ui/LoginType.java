// Stand-in for Facebook Account Kit's LoginType (the service has been shut down).
package com.facebook.accountkit.ui;

public enum LoginType {
    EMAIL, PHONE
}
