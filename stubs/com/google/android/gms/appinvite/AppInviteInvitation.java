/*
 * Stand-in for Google Play services (ads, GoogleApiClient, app invitations), which no registry serves
 * in a form this support-library app can use. No network and no Play services app: see README.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

/** Builds the intent of the invitation screen, carrying what the user would send. */
public final class AppInviteInvitation {
    public static final String ACTION_INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    public static final String EXTRA_TITLE = "com.google.android.gms.appinvite.TITLE";
    public static final String EXTRA_MESSAGE = "com.google.android.gms.appinvite.MESSAGE";
    public static final String EXTRA_EMAIL_SUBJECT = "com.google.android.gms.appinvite.EMAIL_SUBJECT";
    public static final String EXTRA_EMAIL_CONTENT = "com.google.android.gms.appinvite.EMAIL_CONTENT";
    public static final String EXTRA_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";

    private AppInviteInvitation() {
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent(ACTION_INVITE);

        public IntentBuilder(CharSequence title) {
            intent.putExtra(EXTRA_TITLE, title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            // Any length is accepted, unlike Play services, which rejects a message over its
            // maximum length with IllegalArgumentException.
            intent.putExtra(EXTRA_MESSAGE, message);
            return this;
        }

        public IntentBuilder setEmailSubject(String subject) {
            intent.putExtra(EXTRA_EMAIL_SUBJECT, subject);
            return this;
        }

        public IntentBuilder setEmailHtmlContent(String htmlContent) {
            intent.putExtra(EXTRA_EMAIL_CONTENT, htmlContent);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra(EXTRA_DEEP_LINK, deepLink.toString());
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
