// Stand-in for Google Mobile Ads' AdListener (the SDK is not served here). On a phone the real SDK takes its place.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
