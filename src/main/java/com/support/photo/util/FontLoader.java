/*
 * Loads "normal.ttf" from assets as a Typeface; on any failure the exception is printed and null
 * is returned, so callers must check for null.
 */
package com.support.photo.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {


    public static Typeface loadTypeface(Context context) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "normal.ttf");
        } catch (Exception e) {
            e.printStackTrace();
            typeface = null;
        }

        return typeface;
    }
}
