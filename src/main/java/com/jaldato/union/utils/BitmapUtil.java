package com.jaldato.union.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    /** The bitmap compressed in that format, the quality lowered step by step while it is larger than maxBytes. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, Bitmap.CompressFormat format, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(format, quality, out);
        // Quality steps 100, 90, and so on down to 10, then stops, so the result can still exceed
        // maxBytes. PNG ignores quality.
        while (out.size() > maxBytes && quality > 10) {
            out.reset();
            quality -= 10;
            bmp.compress(format, quality, out);
        }
        // Recycled only after compressing; the bitmap can't be used afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
