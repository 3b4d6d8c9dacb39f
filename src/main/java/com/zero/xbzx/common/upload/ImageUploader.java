/*
 * Uploads pictures as JSON bodies holding base64 of the file bytes, through Retrofit services
 * built by RetrofitHelper. A single file is read inside fromCallable on the io scheduler and
 * posted to the file endpoint, and its address goes to UploadCallback. A list is posted file by
 * file to the image endpoint, and the addresses go together to ImageUploadListener. Both paths
 * deliver on the main thread and turn a server code other than Success into an IOException
 * carrying the server's message.
 */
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
import java.nio.file.Files;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Uploads pictures to the server: one file, the callback getting its address; or several, one after
 * another, the listener getting their addresses in the same order.
 */
public final class ImageUploader {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final ImageUploader INSTANCE = new ImageUploader();

    public interface UploadCallback {
        void onFailure(Throwable t);

        void onSuccess(String url);

        void onProgress(double progress);
    }

    public interface ImageUploadListener {
        void onSuccess(List<String> urls);

        void onError(Throwable e);
    }

    interface UploadApi {
        @POST("xueba/file/upload")
        Observable<ResultResponse<String>> upload(@Body JsonObject file);

        /** {"name": file name, "data": base64 of the bytes} -> the picture's address. */
        @POST("xueba/upload/image")
        Observable<ResultResponse<String>> uploadImage(@Body JsonObject image);
    }

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    /** Uploads the file at localPath under the name key (its last path segment is kept). */
    public void upload(String localPath, String key, UploadCallback callback) {
        // Building the body here defers the read until subscription, so subscribeOn(io) keeps
        // reading and encoding off the main thread, and a read error reaches onFailure.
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
                        // Progress is reported only once, as 1, just before success.
                        callback.onProgress(1);
                        callback.onSuccess(response.result);
                    } else {
                        callback.onFailure(new IOException(response.message));
                    }
                }, callback::onFailure);
    }

    public void upload(List<File> files, ImageUploadListener listener) {
        UploadApi api = RetrofitHelper.create(UploadApi.class);
        // concatMap starts each upload only after the previous one ends, which keeps the addresses
        // in file order. Any failure ends the whole chain with onError and no partial list, and an
        // empty list yields onSuccess with an empty list.
        Observable.fromIterable(files)
                .concatMap(file -> api.uploadImage(body(file)))
                .map(response -> {
                    // A null result also counts as failure, since RxJava streams can't carry null
                    // values.
                    if (response.code != ResultCode.Success || response.result == null) {
                        throw new IOException(response.message);
                    }
                    return response.result;
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSuccess, listener::onError);
    }

    private static JsonObject body(File file) throws IOException {
        JsonObject image = new JsonObject();
        image.addProperty("name", file.getName());
        image.addProperty("data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        return image;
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
