package com.zero.xbzx.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.zero.xbzx.module.file.ImageFileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmaps to files and bytes. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Saves the bitmap as a JPEG of this name in the image folder; its path, or null when it can't be written. */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        ImageFileHelper.initImageDir();
        File file = new File(ImageFileHelper.getImageDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The drawable drawn into a bitmap, as PNG bytes. */
    public static byte[] drawableToBytes(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
