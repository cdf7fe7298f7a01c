/*
 * Stand-in for Google Play services (ads, GoogleApiClient, app invitations), which no registry serves
 * in a form this support-library app can use. No network and no Play services app: see README.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/** The answer to {@link AppInvite.AppInviteApi#getInvitation}. */
public interface AppInviteInvitationResult {
    Status getStatus();

    /** The intent that carried the invitation, or null. */
    Intent getInvitationIntent();
}
