/*
 * Stand-in for Google Play services (ads, GoogleApiClient, app invitations), which no registry serves
 * in a form this support-library app can use. No network and no Play services app: see README.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** The app-invitation API. */
public final class AppInvite {
    public static final Api API = new Api();

    private AppInvite() {
    }

    public static final class AppInviteApi {
        private AppInviteApi() {
        }

        /** With no invitation service there is never an invitation: the result is not a success. */
        public static PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client,
                Activity activity, boolean autoLaunchDeepLink) {
            // The arguments are ignored and the result is ready at once, unlike Play services,
            // which asks the invitation service asynchronously.
            return new PendingResult<AppInviteInvitationResult>(new AppInviteInvitationResult() {
                @Override
                public Status getStatus() {
                    return new Status(false);
                }

                @Override
                public Intent getInvitationIntent() {
                    return null;
                }
            });
        }
    }
}
