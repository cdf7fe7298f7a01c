/*
 * Stand-in for Google Play services (ads, GoogleApiClient, app invitations), which no registry serves
 * in a form this support-library app can use. No network and no Play services app: see README.
 */
package com.google.android.gms.ads;

/** A request for an ad; with no ad server it carries nothing. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
