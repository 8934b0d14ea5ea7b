/*
 * Plain holder for one grid entry: index, title, file path and an optional bitmap, all set by the
 * constructor.
 */
package com.support.photo.adapter;

import android.graphics.Bitmap;

public class ImageItem {
    public String index, title, path;
    Bitmap bitmap;

    public ImageItem(String index, String title,String path,Bitmap bitmap) {
        this.index = index;
        this.title = title;
        this.path = path;
        this.bitmap = bitmap;
    }
}
