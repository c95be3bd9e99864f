/*
 * Shared Google Mobile Ads helper plus a connectivity check. getInstance hands out one lazily
 * created object, banner builds a loading AdView for a caller to place in its layout, and
 * loadInterstitialAds prepares an interstitial that displayInterstitial later shows.
 * displayInterstitial and the close listener share myCallback, so the callback runs once: either
 * when the ad closes, or at once when nothing is loaded. isInternetOn and alert do not touch the
 * ad state.
 */
package com.jalrator.shivtattoo;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Google Mobile Ads for the whole app, and the connection check that decides whether the feed
 * is loaded.
 */
public class InterAd {

    // Google's published test units
    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    private static InterAd instance;
    /**
     * Replaced by each loadInterstitialAds call; it stays null until the first one, which makes
     * displayInterstitial call back at once.
     */
    private InterstitialAd interstitialAd;
    /**
     * Holds the callback between show and close; null when none is waiting.
     */
    private MyCallback myCallback;

    public interface MyCallback {
        void callbackCall();
    }

    public static InterAd getInstance() {
        if (instance == null) {
            instance = new InterAd();
        }
        return instance;
    }

    public boolean isInternetOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, so that case counts as
        // offline.
        return info != null && info.isConnected();
    }

    public void alert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public AdView banner(Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_ID);
        // Loading starts before the view is attached; the caller adds the returned view to its own
        // layout.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public void loadInterstitialAds(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(INTERSTITIAL_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next screen opens once the ad is closed, and the next ad is loaded.
                if (myCallback != null) {
                    myCallback.callbackCall();
                    // Cleared so that a later close cannot run a callback that has already fired.
                    myCallback = null;
                }
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded interstitial and calls back when it is closed; with none loaded, calls
     * back at once.
     */
    public void displayInterstitial(Context context, MyCallback callback) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // Stored before show so that the close listener finds it.
            myCallback = callback;
            interstitialAd.show();
        } else {
            callback.callbackCall();
        }
    }
}
