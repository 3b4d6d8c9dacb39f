package com.zero.xbzx.common.mvp.databind;

import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** A binder that calls the server through its API interface and answers on the main thread. */
public abstract class BasePresenter<V, Api> extends DataBinder<V, Api> {
    public static final String NETWORK_ERROR = "网络连接失败，请稍后重试";
    private final CompositeDisposable requests = new CompositeDisposable();
    private Api api;

    protected abstract Api createApi();

    public Api getApi() {
        if (api == null) {
            api = createApi();
        }
        return api;
    }

    /** Success only for the envelope's success code; any other code, or no answer, is an error. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Disposable request(Observable<ResultResponse<T>> observable, SuccessCallback onSuccess,
                                  ErrorCallback onError) {
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.code == ResultCode.Success) {
                        onSuccess.onSuccess(response);
                    } else if (onError != null) {
                        onError.onError(response.message == null ? "" : response.message,
                                response.code == null ? ResultCode.Failure : response.code);
                    }
                }, error -> {
                    if (onError != null) {
                        onError.onError(NETWORK_ERROR, ResultCode.Failure);
                    }
                });
        requests.add(disposable);
        return disposable;
    }

    /**
     * The envelope's answer, or what a map on the way made of it: anything that is not an envelope
     * counts as a success and is handed on as it is.
     */
    @SuppressWarnings("unchecked")
    public <T> Disposable request(Observable<T> observable,
                                  Function1<T, Unit> onSuccess,
                                  Function2<String, ResultCode, Unit> onError) {
        Observable<ResultResponse<Object>> responses = observable.map(item -> {
            if (item instanceof ResultResponse) {
                return (ResultResponse<Object>) item;
            }
            ResultResponse<Object> mapped = new Mapped();
            mapped.code = ResultCode.Success;
            mapped.result = item;
            return mapped;
        });
        return request(responses, response -> onSuccess.invoke((T) (response instanceof Mapped
                        ? ((Mapped) response).result : response)),
                onError == null ? null : (ErrorCallback) onError::invoke);
    }

    /** A success made of a mapped answer. */
    private static final class Mapped extends ResultResponse<Object> {
    }

    /** Keeps a request made outside request(...) so that it ends with the screen. */
    public void addDisposable(Disposable disposable) {
        requests.add(disposable);
    }

    @Override
    public void detachView() {
        requests.clear();
        super.detachView();
    }
}
