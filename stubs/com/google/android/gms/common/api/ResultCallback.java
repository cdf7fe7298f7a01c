/*
 * Stand-in for Google Play services (ads, GoogleApiClient, app invitations), which no registry serves
 * in a form this support-library app can use. No network and no Play services app: see README.
 */
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;

/** Receives the result of a {@link PendingResult}. */
public interface ResultCallback<R> {
    void onResult(@NonNull R result);
}
