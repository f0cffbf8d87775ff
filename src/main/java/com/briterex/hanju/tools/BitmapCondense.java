package com.briterex.hanju.tools;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Unit conversion and image measuring.
 */
public class BitmapCondense {

    public static int DIPtoPX(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /**
     * {width, height} of the image at path, read without decoding its pixels.
     */
    public static int[] computOriginalSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
