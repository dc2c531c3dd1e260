// Stand-in for Google Mobile Ads (not served): a plain ad service that lets the app run; see README.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
