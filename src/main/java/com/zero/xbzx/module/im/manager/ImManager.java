package com.zero.xbzx.module.im.manager;

import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Group messages of the study groups: here the likes ("favour") of works and clock-ins. */
public final class ImManager {
    private static final ImManager INSTANCE = new ImManager();

    /** Hears that a message could not be sent. */
    public interface FailCallback {
        void onFail();
    }

    interface FavourApi {
        @FormUrlEncoded
        @POST("xueba/im/favour")
        Observable<ResultResponse<Object>> favour(@Field("id") String id, @Field("type") int type,
                                                  @Field("favour") boolean favour);
    }

    public static ImManager getInstance() {
        return INSTANCE;
    }

    /** Likes (favour) or unlikes the record of this id; onDone runs once the server has it. */
    public void sendSignInMessage(String id, int type, boolean favour, Function0<Unit> onDone) {
        send(id, type, favour, onDone::invoke, null);
    }

    /** Turns the like of the record of this id the other way from isFavour (its state now). */
    public void toggleFavour(String id, int type, boolean isFavour, FailCallback callback) {
        send(id, type, !isFavour, null, callback);
    }

    private void send(String id, int type, boolean favour, Runnable onDone, FailCallback onFail) {
        RetrofitHelper.create(FavourApi.class).favour(id, type, favour)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == ResultCode.Success) {
                        if (onDone != null) onDone.run();
                    } else if (onFail != null) {
                        onFail.onFail();
                    }
                }, error -> {
                    if (onFail != null) onFail.onFail();
                });
    }
}
