// Stand-in for the libjpeg-turbo image compressor (com.medivh.libjepgturbo, names as the app calls them),
// which no registry serves. A builder: i(context), c(cut), e(max longer side), d(max shorter side),
// b(target folder), a() builds; g(file, callback) compresses on a worker thread with a.b (no scaling
// unless cut) and answers on the main thread: onStart, then onSuccess(file), or a(path of the
// original) when the image could not be compressed.
package com.medivh.libjepgturbo.jepgcompress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public final class b {
    private final Builder builder;

    /** What the compressor reports. */
    public interface d<T> {
        /** The image at this path could not be compressed. */
        void a(String imgPath);

        void onStart();

        void onSuccess(T result);
    }

    private b(Builder builder) {
        this.builder = builder;
    }

    public static Builder i(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private boolean cut;
        private int maxLong = Integer.MAX_VALUE;
        private int maxShort = Integer.MAX_VALUE;
        private String targetDir;

        public Builder c(boolean cut) {
            this.cut = cut;
            return this;
        }

        public Builder e(int maxLong) {
            this.maxLong = maxLong;
            return this;
        }

        public Builder d(int maxShort) {
            this.maxShort = maxShort;
            return this;
        }

        public Builder b(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public b a() {
            return new b(this);
        }
    }

    public void g(File file, d<File> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        new Thread(() -> {
            try {
                File out = builder.cut ? a.b(file, new File(builder.targetDir), builder.maxLong, builder.maxShort)
                        : a.b(file, new File(builder.targetDir), Integer.MAX_VALUE, Integer.MAX_VALUE);
                main.post(() -> callback.onSuccess(out));
            } catch (Exception e) {
                main.post(() -> callback.a(file.getPath()));
            }
        }, "jpeg-compress").start();
    }
}
