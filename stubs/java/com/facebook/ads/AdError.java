// Stand-in for the Facebook Audience Network SDK, whose served build runs its code from a DEX
// file that the JVM cannot load, and which serves no ad here: only the members that the app
// calls. It never fills an ad.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
