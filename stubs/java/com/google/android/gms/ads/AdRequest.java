// Stand-in for Google Mobile Ads (not served): a plain ad service that lets the app run; see README.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
