/*
 * Stand-in for Google Play services (ads, GoogleApiClient, app invitations), which no registry serves
 * in a form this support-library app can use. No network and no Play services app: see README.
 */
package com.google.android.gms.ads;

/** Hears what an {@link InterstitialAd} does; every callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
