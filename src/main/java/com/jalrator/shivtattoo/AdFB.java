package com.jalrator.shivtattoo;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Facebook Audience Network interstitials, shown by Splash and on every third page of the pager.
 */
public class AdFB {

    private static final String PLACEMENT_ID = "YOUR_PLACEMENT_ID";

    private static AdFB instance;
    private InterstitialAd interstitialAd;
    private MyCallback myCallback;

    public interface MyCallback {
        void callbackCall();
    }

    public static AdFB getInstance() {
        if (instance == null) {
            instance = new AdFB();
        }
        return instance;
    }

    public void loadInterstitialAds(Context context) {
        interstitialAd = new InterstitialAd(context, PLACEMENT_ID);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (myCallback != null) {
                    myCallback.callbackCall();
                    myCallback = null;
                }
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Without an ad, displayInterstitial calls back at once.
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows the loaded interstitial and calls back when it is dismissed; with none loaded, calls
     * back at once.
     */
    public void displayInterstitial(Context context, MyCallback callback) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            myCallback = callback;
            interstitialAd.show();
        } else {
            callback.callbackCall();
        }
    }
}
