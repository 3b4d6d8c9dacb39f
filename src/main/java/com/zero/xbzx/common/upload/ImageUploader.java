package com.zero.xbzx.common.upload;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Uploads pictures to the server's file store; the callback gets the picture's address there. */
public final class ImageUploader {
    private static final ImageUploader INSTANCE = new ImageUploader();

    public interface UploadCallback {
        void onFailure(Throwable t);

        void onSuccess(String url);

        void onProgress(double progress);
    }

    interface UploadApi {
        @POST("xueba/file/upload")
        Observable<ResultResponse<String>> upload(@Body JsonObject file);
    }

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    /** Uploads the file at localPath under the name key (its last path segment is kept). */
    public void upload(String localPath, String key, UploadCallback callback) {
        Observable.fromCallable(() -> {
            JsonObject file = new JsonObject();
            file.addProperty("key", new File(key).getName());
            file.addProperty("content", Base64.encodeToString(readFile(localPath), Base64.NO_WRAP));
            return file;
        }).flatMap(file -> RetrofitHelper.create(UploadApi.class).upload(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == ResultCode.Success) {
                        callback.onProgress(1);
                        callback.onSuccess(response.result);
                    } else {
                        callback.onFailure(new IOException(response.message));
                    }
                }, callback::onFailure);
    }

    private static byte[] readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
