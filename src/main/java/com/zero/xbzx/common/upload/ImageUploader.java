package com.zero.xbzx.common.upload;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okio.BufferedSource;
import okio.Okio;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Uploads pictures to the server, one after another; the listener hears their addresses on the main thread. */
public final class ImageUploader {
    private static final ImageUploader INSTANCE = new ImageUploader();

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    public void upload(List<File> files, UploadResultListener listener) {
        UploadApi api = RetrofitHelper.create(UploadApi.class);
        Observable.fromIterable(files)
                .concatMap(file -> api.uploadImage(body(file)))
                .map(response -> {
                    if (response.code != ResultCode.Success) {
                        throw new ResultUtils.ApiException(response.message, response.code);
                    }
                    return response.result;
                })
                .<List<String>>collect(ArrayList::new, List::addAll)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSuccess, listener::onFailure);
    }

    private static JsonObject body(File file) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("name", file.getName());
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            body.addProperty("data", Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP));
        }
        return body;
    }

    public interface UploadResultListener {
        void onSuccess(List<String> picUrls);

        void onFailure(Throwable e);
    }

    interface UploadApi {
        /** A picture as {name, data (base64)}; answers its address. */
        @POST("xueba/upload/image")
        Observable<ResultResponse<List<String>>> uploadImage(@Body JsonObject image);
    }
}
