/*
 * Stand-in for the Adobe Creative SDK image editor, which no registry serves: a small working
 * replacement with only what this app calls (see README).
 */
package com.adobe.creativesdk.foundation;

import android.content.Context;

/** Sets the SDK up for the whole process. */
public final class AdobeCSDKFoundation {
    private static Context applicationContext;

    private AdobeCSDKFoundation() {
    }

    /** Keeps the application context; the credentials are not checked. */
    public static void initializeCSDKFoundation(Context context) {
        // Only the application context is stored; nothing else is set up, unlike Adobe's SDK.
        applicationContext = context.getApplicationContext();
    }
}
