// Stand-in for the Facebook Audience Network SDK, whose served build runs its code from a DEX
// file that the JVM cannot load, and which serves no ad here: only the members that the app
// calls. It never fills an ad.
package com.facebook.ads;

public interface InterstitialAdListener {

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);
}
