/*
 * Asks the server on an IO thread to let the teacher answer a question group, then handles the
 * reply on the main thread. A refusal or a network error becomes a toast. Success opens the
 * teacher chat with the group the server returned, not the one passed in. The chat starts from
 * whichever activity ActivityStack reports on top, so callers need no context of their own.
 */
package com.zero.xbzx.module.groupchat.question.action;

import android.app.Activity;
import android.content.Intent;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.QuestionApi;
import com.zero.xbzx.common.manager.ActivityStack;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ErrorHandler;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** What a teacher can do with a question group. */
public final class QuestionActions {
    private QuestionActions() {
    }

    /** Asks the server to let the teacher answer the question; on success its chat opens from the top screen. */
    public static void requestAnswer(AoGroup group) {
        if (group == null) {
            return;
        }
        RetrofitHelper.create(QuestionApi.class).requestAnswer(group.getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Any code other than Success carries its reason in message, which is shown as
                    // is, and no chat opens.
                    if (response.code != ResultCode.Success) {
                        ToastUtils.show(response.message);
                        return;
                    }
                    Activity top = ActivityStack.getInstance().getTopActivity();
                    // With no activity on top, the server has accepted the answer but no screen
                    // opens.
                    if (top != null) {
                        Intent intent = new Intent(top, TeacherChatActivity.class);
                        intent.putExtra("groupInfo", response.result);
                        top.startActivity(intent);
                    }
                }, error -> ErrorHandler.handle(error, (message, code) -> ToastUtils.show(message)));
    }
}
