/*
 * Keeps a context so that a view can be filled from an asset path in one call, decoding through
 * ImageLoader.
 */
package com.support.image;

import android.content.Context;
import android.widget.ImageView;

public class ImageViewLoader {
    private Context context;

    public ImageViewLoader(Context context) {
        this.context = context;
    }

    /**
     * Shows the bundled image at path in the view.
     */
    public void displayImage(String path, ImageView imageView) {
        try {
            // Null from a failed decode is still passed on to the view.
            imageView.setImageBitmap(ImageLoader.loadBitmap(context, path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
