// Stand-in for the Google Mobile Ads SDK, which is not served here and serves no ad here:
// only the members that the app calls. It never fills an ad.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
