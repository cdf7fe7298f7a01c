/*
 * Stand-in for the Adobe Creative SDK image editor, which no registry serves: a small working
 * replacement with only what this app calls (see README).
 */
package com.adobe.creativesdk.aviary;

/** Implemented by the application to give the editor its credentials. */
public interface IAviaryClientCredentials {
    String getClientID();

    String getClientSecret();

    String getBillingKey();
}
