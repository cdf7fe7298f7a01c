/*
 * Stand-in for Google Play services (ads, GoogleApiClient, app invitations), which no registry serves
 * in a form this support-library app can use. No network and no Play services app: see README.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad. With no ad server every request ends loaded; showing a loaded ad opens and closes
 * it at once, leaves it unloaded and logs under the tag "InterstitialAd".
 */
public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // This calls onAdLoaded before returning, unlike Google's ad, which loads asynchronously.
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        // This is always false, because loadAd finishes synchronously.
        return false;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i(TAG, "Interstitial ad shown: " + adUnitId);
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
