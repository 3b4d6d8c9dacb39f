package com.zero.xbzx.common.upload;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Sends local pictures to the server, one after another, and hands back their addresses in the same order. */
public final class ImageUploader {
    private static final ImageUploader INSTANCE = new ImageUploader();

    public interface ImageUploadListener {
        void onSuccess(List<String> urls);

        void onError(Throwable e);
    }

    interface UploadApi {
        /** {"name": file name, "data": base64 of the bytes} -> the picture's address. */
        @POST("xueba/upload/image")
        Observable<ResultResponse<String>> upload(@Body JsonObject image);
    }

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    public void upload(List<File> files, ImageUploadListener listener) {
        UploadApi api = RetrofitHelper.create(UploadApi.class);
        Observable.fromIterable(files)
                .concatMap(file -> api.upload(body(file)))
                .map(response -> {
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
}
