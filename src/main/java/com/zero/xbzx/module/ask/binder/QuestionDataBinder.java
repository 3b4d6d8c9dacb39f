/*
 * Presenter for asking a question. It loads the subjects for a grade, creates the question on the
 * server from the screen's input and opens the payment screen for it. It also withdraws the
 * question if the asker leaves without paying. submit stores the new group in both groupInfo and
 * currentGroup, and the payment event heard from the constructor on clears currentGroup and
 * records payType. So a non-null currentGroup marks a question still unpaid. release must be
 * called to unregister that listener, because the bus holds this binder through it.
 */
package com.zero.xbzx.module.ask.binder;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.question.QuestionApi;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.groupchat.callback.PaymentCallback;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;
import com.zero.xbzx.module.question.presenter.QuestionActivity;
import com.zero.xbzx.module.question.presenter.QuestionPayActivity;
import com.zero.xbzx.module.question.view.QuestionViewDelegate;

import java.util.List;

import io.reactivex.schedulers.Schedulers;

/** The ask-question screen's data: the grade's subjects, the new question on the server, its payment. */
public class QuestionDataBinder extends BasePresenter<QuestionViewDelegate, QuestionApi> {
    /** How the question was paid for: 1 coins, 2 question card, 3 voucher. */
    public int payType;
    /** The question created by submit. */
    public AoGroup groupInfo;
    /**
     * The question text; the screen must set it before submit, which sends it unchanged.
     */
    public String content;
    /** The question not yet paid for, withdrawn when the asker gives up. */
    public AoGroup currentGroup;

    /**
     * This listener stays registered until release; params[0] must be an Integer pay type or the
     * cast throws.
     */
    private final EventListener payListener = new EventListener() {
        @Override
        public String getEventName() {
            return PaymentCallback.EVENT;
        }

        @Override
        public void onEvent(EventMessage event) {
            payType = (Integer) event.params[0];
            // Once this is cleared, a later leaveGroup caller no longer sees an unpaid question.
            currentGroup = null;
        }
    };

    public QuestionDataBinder() {
        EventBus.getInstance().register(payListener);
    }

    @Override
    protected QuestionApi createApi() {
        return RetrofitHelper.create(QuestionApi.class);
    }

    @SuppressWarnings("unchecked")
    public void loadSubjects(String education) {
        request(getApi().getSubjects(education), response -> {
            // The view may have been detached while the request ran, in which case the subjects
            // are dropped.
            if (getView() != null) {
                getView().showSubjects(((ResultResponse<List<UserLabelTreeNode>>) response).result);
            }
        }, (message, code) -> ToastUtils.show(message));
    }

    /** Creates the question from the screen's text, subject, grade and uploaded pictures, then opens its payment. */
    @SuppressWarnings("unchecked")
    public void submit(QuestionActivity activity, QuestionViewDelegate view, String gradeCode) {
        JsonObject question = new JsonObject();
        question.addProperty("content", content);
        // A subject must be selected, since getValue is read from it, and each image message must
        // carry picInfo for its original URL.
        question.addProperty("subjectvalue", view.getSelectedProject().getValue());
        question.addProperty("education", gradeCode);
        question.addProperty("entrance", activity.getEntrance());
        JsonArray images = new JsonArray();
        for (AoMessage message : view.imageMessages) {
            images.add(message.getPicInfo().getOriginalUrl());
        }
        question.add("images", images);
        // On success the result must be the created AoGroup, which then becomes both groupInfo and
        // the unpaid currentGroup.
        request(getApi().ask(question), response -> {
            groupInfo = ((ResultResponse<AoGroup>) response).result;
            currentGroup = groupInfo;
            view.setLoading(false);
            Intent intent = new Intent(activity, QuestionPayActivity.class);
            intent.putExtra("groupInfo", groupInfo);
            // The payment screen gets the whole group, its id and subject wrapped in
            // AskQuestionParams, and the ask screen's entrance.
            intent.putExtra("questionParms", new AskQuestionParams(groupInfo.getGroupId(), groupInfo.getSubjectvalue()));
            intent.putExtra("question_entrance", activity.getEntrance());
            activity.startActivity(intent);
        }, (message, code) -> {
            view.setLoading(false);
            ToastUtils.show(message);
        });
    }

    /** Withdraws the unpaid question; not tied to the screen, which closes at once. */
    public void leaveGroup(String groupId) {
        // Cleared at once, without waiting for the server, whose answer and error are both
        // ignored.
        currentGroup = null;
        getApi().leave(groupId).subscribeOn(Schedulers.io()).subscribe(response -> {
        }, error -> {
        });
    }

    public void release() {
        EventBus.getInstance().unregister(payListener);
    }
}
