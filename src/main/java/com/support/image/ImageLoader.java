/*
 * Decodes images bundled in the app's assets into bitmaps, so callers can show or process them;
 * ImageViewLoader uses this decode to fill a view.
 */
package com.support.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ImageLoader {

    /**
     * Decodes a bundled image from its asset path, as AppUtils.getImagePaths gives it. Returns null
     * when it can't, so callers must check for null.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        Bitmap bitmap = null;
        try {
            InputStream in = context.getAssets().open(path);
            // The stream is closed in the finally even if decoding throws, and BitmapFactory
            // returns null for data it can't decode, so null can come back without any exception.
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
