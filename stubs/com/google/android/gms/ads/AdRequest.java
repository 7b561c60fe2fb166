// Stand-in for Google Mobile Ads' AdRequest (the SDK is not served here); a plain request with no targeting.
// On a phone the real SDK takes its place.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
