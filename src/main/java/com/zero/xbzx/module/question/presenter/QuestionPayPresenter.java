/*
 * Holds the server calls for the question-payment screen. Three loads (user info, pay info and ask
 * result) each count requestCount down. The pay button is enabled once all three have succeeded
 * while the view was attached; the answer-method load does not count. The getters read the last
 * PayInfo and fall back to null, zero or empty before it arrives. Each pay method builds a JSON
 * order with a way and the shared fields, then pay posts it, announces the pay type on the event
 * bus and finishes the activity. A failure at any step only shows a toast.
 */
package com.zero.xbzx.module.question.presenter;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.PayInfo;
import com.zero.xbzx.api.question.AnswerMethods;
import com.zero.xbzx.api.question.QuestionApi;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.groupchat.callback.PaymentCallback;
import com.zero.xbzx.module.question.view.AnswerSelectCallback;

import java.util.List;

/**
 * The question payment's data: answer methods, the wallet, the ask result, and the payment itself,
 * which the server books (balance, voucher, card, password). A paid question is announced with
 * PaymentCallback's event and the screen closes.
 */
public class QuestionPayPresenter extends BasePresenter<AnswerSelectCallback, PayApi> {
    /** Loads still to come before paying is possible: user info, wallet, ask result. */
    public int requestCount = 3;
    /**
     * Latest wallet data. It is null until loadPayInfo succeeds and is replaced again after a pay
     * password is set.
     */
    private PayInfo payInfo;
    private QuestionApi questionApi;

    @Override
    protected PayApi createApi() {
        return RetrofitHelper.create(PayApi.class);
    }

    /**
     * Created on first use and then reused by the answer-method, user-info and ask-result loads.
     */
    private QuestionApi questionApi() {
        if (questionApi == null) {
            questionApi = RetrofitHelper.create(QuestionApi.class);
        }
        return questionApi;
    }

    /**
     * Counts down one finished load. Starting at 3, the third call brings it to 0 and enables
     * payButton. Any later call leaves it at or below 0, and the button is enabled again.
     */
    private void loaded() {
        if (--requestCount <= 0 && getView() != null) {
            getView().payButton.setEnabled(true);
        }
    }

    @SuppressWarnings("unchecked")
    public void loadQuestionParams(AskQuestionParams params) {
        // The answer methods depend on the subject value. The list goes to the view, which prices
        // its first entry.
        request(questionApi().getAnswerMethods(params.getSubjectvalue()), response -> {
            if (getView() != null) {
                getView().showAnswerMethods(((ResultResponse<List<AnswerMethods>>) response).result);
            }
        }, (message, code) -> ToastUtils.show(message));
    }

    @SuppressWarnings("unchecked")
    public void loadUserInfo(Activity activity) {
        request(questionApi().getMine(), response -> {
            // The id is read from the JSON as text and stored in QuestionPayActivity's static
            // field before the view check, so it is kept even after the view detaches.
            QuestionPayActivity.userId = ((ResultResponse<JsonObject>) response).result.get("id").getAsString();
            if (getView() != null) {
                // The first-VIP hint shows for every entrance except 1. The activity must be a
                // QuestionPayActivity, or the cast throws.
                getView().showFirstVipView(1 != ((QuestionPayActivity) activity).getQuestionEntrance());
                loaded();
            }
        }, (message, code) -> ToastUtils.show(message));
    }

    @SuppressWarnings("unchecked")
    public void loadPayInfo() {
        request(getApi().getPayInfo(), response -> {
            // Stored before the view check, so the getters below see it even if the view is gone.
            payInfo = ((ResultResponse<PayInfo>) response).result;
            if (getView() != null) {
                getView().showPayInfo(payInfo);
                loaded();
            }
        }, (message, code) -> ToastUtils.show(message));
    }

    @SuppressWarnings("unchecked")
    public void loadAskResult(String groupId, String subjectvalue) {
        // The ask result decides whether this question is free, and the view reprices the selected
        // answer with it.
        request(questionApi().getAskResult(groupId, subjectvalue), response -> {
            if (getView() != null) {
                getView().showAskResult(((ResultResponse<AskResult>) response).result);
                loaded();
            }
        }, (message, code) -> ToastUtils.show(message));
    }

    public PayInfo.VipCard getVipCard() {
        return payInfo == null ? null : payInfo.vipCard;
    }

    public int getBalance() {
        // Read from the last PayInfo. It is 0 until loadPayInfo succeeds, the same as
        // getExtraTimes.
        return payInfo == null ? 0 : payInfo.balance;
    }

    public int getExtraTimes() {
        return payInfo == null ? 0 : payInfo.extraTimes;
    }

    /** Masked; empty while the student has no pay password. */
    public String getPayPassword() {
        return payInfo == null ? "" : payInfo.payPassword;
    }

    public PayInfo.PaySetting getPaySetting() {
        return payInfo == null ? null : payInfo.paySetting;
    }

    public void setPayPassword(String password) {
        request(getApi().setPayPassword(password), response -> {
            ToastUtils.show("支付密码已设置");
            // Pay info is fetched again so that getPayPassword reflects the new password. This
            // reload calls loaded() once more, which pushes requestCount below zero and leaves the
            // button enabled.
            loadPayInfo();
        }, (message, code) -> ToastUtils.show(message));
    }

    /** A free question: nothing to pay. */
    public void askWithoutPay(Activity activity, AoGroup group, String teacher, String userId, String typeId) {
        // A free question is sent with way "free" and reports pay type 1, the same as coins.
        pay(activity, order("free", group, typeId, userId, teacher), 1);
    }

    /** The voucher covers the price, or free asking is on (the voucher id may then be empty). */
    public void payWithVoucher(Activity activity, AoGroup group, String typeId, String voucherId, String userId,
                               String teacher) {
        JsonObject order = order("voucher", group, typeId, userId, teacher);
        order.addProperty("voucherId", voucherId);
        // Reports pay type 3. The voucher id is added after the shared fields.
        pay(activity, order, 3);
    }

    public void payWithVipCard(AoGroup group, String typeId, String cardId, String teacher, Activity activity,
                               String userId) {
        JsonObject order = order("card", group, typeId, userId, teacher);
        order.addProperty("cardId", cardId);
        // Reports pay type 2. The card id is added after the shared fields.
        pay(activity, order, 2);
    }

    /** Coins, with paying without the password switched on. */
    public void payWithoutPassword(Activity activity, AoGroup group, String typeId, int price, int discount,
                                   String voucherId, String userId, String teacher) {
        // Sent without a password field and reported as pay type 1.
        pay(activity, coinOrder(group, typeId, price, discount, voucherId, userId, teacher), 1);
    }

    /** Coins: the student enters the pay password first. */
    public void payWithPassword(Activity activity, AnswerSelectCallback view, AoGroup group, String typeId, int price,
                                int discount, String voucherId, String userId, String teacher) {
        // Nothing is sent until the dialog confirms a non-empty password. The order is built
        // inside the callback, so closing the dialog without confirming sends no order.
        view.askPayPassword(price, password -> {
            JsonObject order = coinOrder(group, typeId, price, discount, voucherId, userId, teacher);
            order.addProperty("password", password);
            pay(activity, order, 1);
        });
    }

    /**
     * Every order carries way, groupId, typeId, userId and teacher. The group must not be null,
     * because getGroupId is called on it.
     */
    private static JsonObject order(String way, AoGroup group, String typeId, String userId, String teacher) {
        JsonObject order = new JsonObject();
        order.addProperty("way", way);
        order.addProperty("groupId", group.getGroupId());
        order.addProperty("typeId", typeId);
        order.addProperty("userId", userId);
        order.addProperty("teacher", teacher);
        return order;
    }

    private static JsonObject coinOrder(AoGroup group, String typeId, int price, int discount, String voucherId,
                                        String userId, String teacher) {
        // Coin orders add price, discount and the voucher id. A null voucher id is stored by
        // Gson's addProperty as a JSON null.
        JsonObject order = order("coin", group, typeId, userId, teacher);
        order.addProperty("price", price);
        order.addProperty("discount", discount);
        order.addProperty("voucherId", voucherId);
        return order;
    }

    /** payType: 1 coins (or free), 2 question card, 3 voucher. */
    private void pay(Activity activity, JsonObject order, int payType) {
        // On success the event is posted before finish, so listeners receive payType while the
        // activity still exists. On failure the screen stays open with a toast.
        request(getApi().payQuestion(order), response -> {
            EventBus.getInstance().post(new EventMessage(PaymentCallback.EVENT, payType));
            activity.finish();
        }, (message, code) -> ToastUtils.show(message));
    }
}
