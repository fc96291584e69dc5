/*
 * Decodes an image file in two passes: first only its size, then its pixels with a sample size
 * chosen from that size and the requested one.
 */
package com.galrera.hqgj.huaqi_cs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads a picture file scaled down by a power of two, so a preview never loads the full photo.
 */
public class ImageLoader {

    /**
     * The file decoded at the largest power-of-two reduction that still keeps both sides at least
     * reqWidth x reqHeight; null when the file is not a picture.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills outWidth and outHeight without allocating
        // pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: a 4000x3000 file asked for at 1000x750 has halves of 2000x1500. These stay
            // at least as big as the request at sizes 1 and 2 but not at 4, so the result is 4 and
            // the decode comes out at 1000x750.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
