package com.zero.xbzx.module.ask.binder;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.question.QuestionApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.question.view.ShareViewDelegate;

import io.reactivex.schedulers.Schedulers;

/** The free-correction invite: the user's code and link from the server; a finished share is reported back. */
public class ShareDataBinder extends BasePresenter<ShareViewDelegate, QuestionApi> {
    private String shareUrl;

    @Override
    protected QuestionApi createApi() {
        return RetrofitHelper.create(QuestionApi.class);
    }

    @SuppressWarnings("unchecked")
    public void bind(ShareViewDelegate view) {
        request(getApi().getFreeJobInvite(), response -> {
            JsonObject invite = ((ResultResponse<JsonObject>) response).result;
            shareUrl = invite.get("url").getAsString();
            view.showImage(invite.get("code").getAsString(), shareUrl);
        }, (message, code) -> ToastUtils.show(message));
    }

    /** The invite link, once loaded. */
    public String getShareUrl() {
        return shareUrl;
    }

    /** Not tied to the screen: the share is counted even if the user leaves at once. */
    public void onShareSuccess() {
        getApi().reportFreeJobShared().subscribeOn(Schedulers.io()).subscribe(response -> {
        }, error -> {
        });
    }

    public void release() {
        detachView();
    }
}
