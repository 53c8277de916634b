/*
 * Decodes a picked image from a content URI in two passes: the first reads only the image's size,
 * and the second decodes the pixels at a power-of-two sample size chosen from that size and the
 * screen width.
 */
package com.telrinia.amazingphotoeffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Decodes the photo picked in an editor. */
final class PickedPhoto {

    private PickedPhoto() {
    }

    /**
     * The photo is scaled down by the largest power of two that keeps its shorter side at least as
     * wide as the screen, so a camera photo is not decoded at full size.
     */
    static Bitmap decode(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // For example, a 4000×3000 photo on a 1080-px-wide screen gives 3000/1080 = 2, so the
        // sample size is 2 and the bitmap is 2000×1500. A photo narrower than the screen gives 0,
        // and max lifts that to 1, so the photo is never enlarged.
        options.inSampleSize = Math.max(1, Integer.highestOneBit(
                Math.min(options.outWidth, options.outHeight) / context.getResources().getDisplayMetrics().widthPixels));
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
