// Stand-in for the Google Mobile Ads SDK, which is not served here and serves no ad here:
// only the members that the app calls. It never fills an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
