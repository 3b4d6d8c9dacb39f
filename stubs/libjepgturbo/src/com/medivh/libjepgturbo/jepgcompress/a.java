// Stand-in for the libjpeg-turbo image compressor (com.medivh.libjepgturbo, names as the app calls them),
// which no registry serves. The work is handed to Android's Bitmap: the image is decoded (sampled down
// while it stays above the bounds), scaled so that its longer side is at most maxLong and its shorter
// side at most maxShort, and written as a JPEG into the target folder.
package com.medivh.libjepgturbo.jepgcompress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class a {
    private static final int QUALITY = 80;

    private a() {
    }

    /** Compresses src into a new JPEG file in dir and returns it; a file that is no image throws. */
    public static File b(File src, File dir, int maxLong, int maxShort) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(src, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + src);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        double scale = Math.min(1.0, Math.min((double) maxLong / longSide, (double) maxShort / shortSide));
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.inSampleSize * 2 * scale <= 1.0) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(src, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + src);
        }
        int width = Math.max(1, (int) Math.round(options.outWidth * scale));
        int height = Math.max(1, (int) Math.round(options.outHeight * scale));
        Bitmap scaled = bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap
                : Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File out = File.createTempFile("jpeg_", ".jpg", dir);
        try (OutputStream os = new FileOutputStream(out)) {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                throw new IOException("cannot write " + out);
            }
        }
        return out;
    }

    private static Bitmap decode(File src, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(src))) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
