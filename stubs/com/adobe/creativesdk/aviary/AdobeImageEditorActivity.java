/*
 * Stand-in for the Adobe Creative SDK image editor, which no registry serves: a small working
 * replacement with only what this app calls (see README).
 */
package com.adobe.creativesdk.aviary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The editor, with no screen: scales the picked image down to the requested size and saves it in the
 * public Pictures folder as aviary-&lt;time&gt;, then finishes with that file's Uri. An image it cannot
 * read ends RESULT_CANCELED.
 */
public class AdobeImageEditorActivity extends Activity {
    private static final String TAG = "AdobeImageEditor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Bitmap image = null;
        try (InputStream in = getContentResolver().openInputStream(request.getData())) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot read " + request.getData(), e);
        }
        if (image == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        MegaPixels size = (MegaPixels) request.getSerializableExtra(AdobeImageIntent.EXTRA_OUTPUT_SIZE);
        long maxPixels = size == null ? 0 : size.maxPixels();
        long pixels = (long) image.getWidth() * image.getHeight();
        boolean changed = maxPixels > 0 && pixels > maxPixels;
        Intent result = new Intent();
        if (changed || request.getBooleanExtra(AdobeImageIntent.EXTRA_SAVE_WITH_NO_CHANGES, false)) {
            if (changed) {
                double scale = Math.sqrt((double) maxPixels / pixels);
                image = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                        Math.max(1, (int) (image.getHeight() * scale)), true);
            }
            Bitmap.CompressFormat format = (Bitmap.CompressFormat) request.getSerializableExtra(AdobeImageIntent.EXTRA_OUTPUT_FORMAT);
            if (format == null) {
                format = Bitmap.CompressFormat.JPEG;
            }
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            folder.mkdirs();
            String extension = format == Bitmap.CompressFormat.JPEG ? "jpg" : format.name().toLowerCase(Locale.ROOT);
            File file = new File(folder, "aviary-" + System.currentTimeMillis() + "." + extension);
            try (OutputStream out = new FileOutputStream(file)) {
                image.compress(format, request.getIntExtra(AdobeImageIntent.EXTRA_OUTPUT_QUALITY, 100), out);
            } catch (IOException e) {
                Log.w(TAG, "Cannot write " + file, e);
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            result.setData(Uri.fromFile(file));
        }
        result.putExtra(AdobeImageIntent.EXTRA_OUTPUT_BITMAP_CHANGED, changed);
        setResult(RESULT_OK, result);
        finish();
    }
}
