/*
 * Stand-in for Google Play services (ads, GoogleApiClient, app invitations), which no registry serves
 * in a form this support-library app can use. No network and no Play services app: see README.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

/** Reads what an invitation intent carries. */
public final class AppInviteReferral {
    private AppInviteReferral() {
    }

    /** The deep link an invitation intent carries, or null. */
    public static String getDeepLink(Intent intent) {
        return intent == null ? null : intent.getStringExtra(AppInviteInvitation.EXTRA_DEEP_LINK);
    }
}
