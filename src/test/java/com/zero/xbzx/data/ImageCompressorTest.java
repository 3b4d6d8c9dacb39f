/*
 * Runs ImageCompressor on a real PNG and on a text file and checks the listener calls. For the
 * PNG, onStart comes first, then onSuccess with a JPEG in the cache directory at the expected
 * size. For the text file, onFail gets an error saying it is not an image, and no result is set.
 */
package com.zero.xbzx.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.storage.AppStorage;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes Bitmap.compress and BitmapFactory encode and decode real image data,
 * which the size and type checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest extends AppTestCase {
    private final List<String> calls = new ArrayList<>();
    private File result;
    private Exception error;

    private final CompressListener listener = new CompressListener() {
        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onSuccess(File file) {
            calls.add("success");
            result = file;
        }

        @Override
        public void onFail(Exception e) {
            calls.add("fail");
            error = e;
        }
    };

    @Test
    public void aLargePhotoIsCompressedIntoTheCacheWithinTheBounds() throws IOException {
        // The photo is 3200 by 2000, a 1.6 aspect ratio, and larger than the expected result.
        Bitmap photo = Bitmap.createBitmap(3200, 2000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 200));
        File original = new File(AppStorage.getCachePath(), "photo.png");
        try (OutputStream os = new FileOutputStream(original)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, os);
        }

        ImageCompressor.INSTANCE.compress(original, true, listener);
        waitUntil(() -> calls.contains("success"));

        assertEquals("start", calls.get(0));
        assertEquals(new File(AppStorage.getCachePath()), result.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded: outWidth, outHeight and outMimeType are filled without
        // loading the pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(result)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        // 3200 by 2000 scaled by 3000/3200 = 0.9375 gives 3000 by 1875, so the aspect ratio is
        // kept.
        assertEquals(3000, options.outWidth);
        assertEquals(1875, options.outHeight);
    }

    @Test
    public void aFileThatIsNoImageReportsTheError() throws IOException {
        File notes = new File(AppStorage.getCachePath(), "notes.jpg");
        Files.write(notes.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));

        ImageCompressor.INSTANCE.compress(notes, false, listener);
        waitUntil(() -> calls.contains("fail"));

        // The compressor's message must contain "not an image"; onSuccess never ran, so result
        // stays null.
        assertTrue(error.getMessage().contains("not an image"));
        assertNull(result);
    }
}
