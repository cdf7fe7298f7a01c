/*
 * Stand-in for the Adobe Creative SDK image editor, which no registry serves: a small working
 * replacement with only what this app calls (see README).
 */
package com.adobe.creativesdk.aviary.internal.headless.utils;

/** The largest size of the edited image, in millions of pixels; Mp0 keeps the picked image's size. */
public enum MegaPixels {
    Mp0(0), Mp1(1), Mp2(2), Mp3(3), Mp5(5), Mp12(12);

    private final int megaPixels;

    MegaPixels(int megaPixels) {
        this.megaPixels = megaPixels;
    }

    /** The most pixels an image of this size holds; 0 for no limit. */
    public long maxPixels() {
        return megaPixels * 1000000L;
    }
}
