/*
 * Stand-in for the Adobe Creative SDK image editor, which no registry serves: a small working
 * replacement with only what this app calls (see README).
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

/** Builds the intent that starts the editor on an image. */
public final class AdobeImageIntent {
    public static final String EXTRA_SAVE_WITH_NO_CHANGES = "save-with-no-changes";
    public static final String EXTRA_OUTPUT_FORMAT = "output-format";
    public static final String EXTRA_OUTPUT_SIZE = "output-size";
    public static final String EXTRA_OUTPUT_QUALITY = "output-quality";
    /** The result's boolean extra: whether the editor wrote a new image. */
    public static final String EXTRA_OUTPUT_BITMAP_CHANGED = "bitmap-changed";

    private AdobeImageIntent() {
    }

    public static final class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, AdobeImageEditorActivity.class);
        }

        public Builder saveWithNoChanges(boolean saveWithNoChanges) {
            intent.putExtra(EXTRA_SAVE_WITH_NO_CHANGES, saveWithNoChanges);
            return this;
        }

        public Builder setData(Uri imageUri) {
            intent.setData(imageUri);
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            intent.putExtra(EXTRA_OUTPUT_FORMAT, format);
            return this;
        }

        public Builder withOutputSize(MegaPixels size) {
            intent.putExtra(EXTRA_OUTPUT_SIZE, size);
            return this;
        }

        public Builder withOutputQuality(int quality) {
            intent.putExtra(EXTRA_OUTPUT_QUALITY, quality);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
