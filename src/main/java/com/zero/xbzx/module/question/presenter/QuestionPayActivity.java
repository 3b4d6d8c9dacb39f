/*
 * Runs a question payment screen where the user picks an explanation type, a payment method (coins
 * or a VIP card), an optional voucher and an optional teacher, then pays. Clicks on the view
 * delegate's controls update payType, voucher and the pay button text. The pay button goes through
 * startPayment, which checks the coin balance or the card's remaining uses and then calls a
 * presenter payment method, opens a recharge or VIP screen, or falls through to createOrder for
 * password handling. Voucher choices arrive asynchronously through an EventBus listener that is
 * registered in onCreate and removed in onDestroy. Prices are integers in hundredths and are shown
 * with one decimal.
 */
package com.zero.xbzx.module.question.presenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.AskQuestionParams;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.api.question.model.ReportTeacherEntity;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ClickGuard;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.groupchat.callback.PaymentCallback;
import com.zero.xbzx.module.question.view.AnswerSelectCallback;
import com.zero.xbzx.module.user.session.UserSession;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.webrtc.RTCH264Util;

public class QuestionPayActivity extends AppBaseActivity<AnswerSelectCallback, QuestionPayPresenter> {
    // 0:钱包支付 1:Vip卡支付
    public int payType = 0;
    /**
     * Voucher chosen for coin payment, or null. Its amount uses the same hundredths unit as the
     * type price and is subtracted from that price for display and for the balance check.
     */
    public VoucherInfo voucher;
    /**
     * Static, so it is shared by every instance. onCreate overwrites it from the session, and it
     * is passed as the asking user to every pay call except createOrder for type value 3.
     */
    public static String userId = "";
    /**
     * Read from the intent in onCreate; when the user id is already known, value 1 hides the
     * first-VIP view.
     */
    private int questionEntrance = 0;
    /**
     * Last price string put on the pay button; for example, 250 hundredths formats as "2.5".
     */
    private String priceText;
    private AskQuestionParams askParams;
    private AoGroup groupInfo;
    /**
     * Empty until a teacher comes back from SelectTeacherActivity under request code 1000.
     */
    private String teacherUsername = "";
    /**
     * Created on first use by checkVideoSupportThenPay and reused afterwards; onDestroy clears its
     * listener.
     */
    private RTCH264Util h264Util;
    /**
     * Non-null only while a dialog is showing; the dismiss listener resets it so the next open
     * builds a fresh dialog.
     */
    private SelectPayVoucherDialog voucherDialog;
    /**
     * Receives the voucher picked in the voucher dialog and recomputes the displayed price.
     */
    private EventListener voucherListener = new EventListener() {
        @Override
        public String getEventName() {
            return "select_pay_voucher";
        }

        @Override
        public void onEvent(EventMessage event) {
            // Events that arrive after the view delegate is gone are ignored, so the UI is never
            // touched without it.
            if (event == null || mViewDelegate == null) return;
            voucher = ((VoucherInfo) event.params[0]);
            refreshPriceText();
        }
    };
    /**
     * When this callback fires, it reloads the question parameters through the presenter, but only
     * if they carry a subject value.
     */
    private PaymentCallback subjectListener = new PaymentCallback(() -> {
        if (askParams == null || TextUtils.isEmpty(askParams.getSubjectvalue()))
            return;

        mBinder.loadQuestionParams(askParams);
    });


    @Override
    protected void bindEventListener() {
        // Routes every registered control to one handler; the id array at the end must list each
        // id handled here.
        mViewDelegate.setOnClickListener(view -> {
            // Rapid repeated taps are dropped so one payment action is not fired twice.
            if (ClickGuard.isFastClick()) {
                return;
            }
            int vId = view.getId();
            if (vId == R.id.rl_common_type_question) {
                // Free questions keep the coin option locked, so the tap is ignored.
                if (mViewDelegate.isFreeQuestion) return;

                mViewDelegate.payTypeSelected = true;
                selectCoinPayType(false);

                if (mViewDelegate.getSelectedType() != null) {
                    // The voucher amount is subtracted before display: a price of 500 with a
                    // voucher of 200 gives 300, shown as "3.0". A voucher of 600 would go
                    // negative, so the text is clamped to "0.0".
                    int price = mViewDelegate.getSelectedType().getPrice() - (voucher != null ? voucher.getAmount() : 0);
                    if (price < 0) {
                        priceText = "0.0";
                    } else {
                        DecimalFormat df = new DecimalFormat("0.0");
                        priceText = df.format(price * 1.0 / 100);
                    }
                    if (!mViewDelegate.isFreeQuestion)
                        mViewDelegate.payButton.setText("支付" + priceText + "学豆");
                } else {
                    mViewDelegate.payButton.setText("支付0学豆");
                }
            } else if (vId == R.id.rl_vip_pay_type) {
                // The card option cannot be picked when free asking is on or the question is free.
                if (mViewDelegate.freeAskEnabled || mViewDelegate.isFreeQuestion) return;

                mViewDelegate.payTypeSelected = true;
                payType = 1;
                mViewDelegate.vipPayView.setSelected(true);
                mViewDelegate.coinPayView.setSelected(false);
                mViewDelegate.payButton.setText("提问次卡支付");
            } else if (vId == R.id.rl_card_type) {
                mViewDelegate.payTypeSelected = true;
                if (mViewDelegate.getSelectedType() == null) {
                    ToastUtils.show("请选择讲解方式");
                    return;
                }
                // For a free question, only types 3 and 4 may open the voucher dialog.
                if (mViewDelegate.isFreeQuestion && 4 != mViewDelegate.getSelectedType().getValue()
                        && 3 != mViewDelegate.getSelectedType().getValue()) {
                    return;
                }
                // Passes the current voucher id so the dialog can mark it; "0" is used when
                // nothing is chosen.
                if (voucher != null && !TextUtils.isEmpty(voucher.getId())) {
                    showVoucherDialog(this, voucher.getId());
                } else {
                    showVoucherDialog(this, "0");
                }
            } else if (vId == R.id.iv_navigate_icon) {
                finish();
            } else if (vId == R.id.tv_pay_money) {
                if (mViewDelegate.getSelectedType() == null) {
                    ToastUtils.show("请选择讲解方式");
                    return;
                }
                // Type 3 first needs the device's H264 check; startPayment runs only from its
                // success callback.
                if (mViewDelegate.getSelectedType().getValue() == 3) {
                    checkVideoSupportThenPay();
                } else if (4 != mViewDelegate.getSelectedType().getValue() && mViewDelegate.isFreeQuestion) {
                    mBinder.askWithoutPay(this, groupInfo, teacherUsername, userId, mViewDelegate.getSelectedType().getId());
                } else {
                    startPayment();
                }
            } else if (vId == R.id.ll_select_teacher_view) {
                Intent intent = new Intent(this, SelectTeacherActivity.class);
                intent.putExtra("questionParms", askParams);
                startActivityForResult(intent, 1000);
            } else if (vId == R.id.tv_first_vip) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName componentName;
                // A card with uses left opens the VIP success screen; otherwise the VIP purchase
                // screen opens with is_finish set.
                if (mBinder.getVipCard() != null && mBinder.getVipCard().getLimit() > 0) {
                    componentName = new ComponentName(
                            "com.zero.xbzx.student",
                            "com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity"
                    );
                } else {
                    componentName = new ComponentName(
                            "com.zero.xbzx.student",
                            "com.zero.xbzx.module.vipuser.presenter.StudentVipActivity"
                    );
                    intent.putExtra("is_finish", true);
                }
                intent.setComponent(componentName);
                startActivity(intent);
            }
        }, new int[]{R.id.rl_common_type_question, R.id.rl_vip_pay_type, R.id.rl_card_type,
                R.id.iv_navigate_icon, R.id.tv_pay_money,
                R.id.ll_select_teacher_view, R.id.tv_first_vip});
    }

    /**
     * Chooses a payment path from payType, the selected type's price, the voucher and the balance
     * the presenter holds. It requires a selected type, which the pay-button handler checks before
     * calling it.
     */
    private void startPayment() {
        if (payType == 0) {
            if (voucher != null) {
                // If the voucher covers the whole price, the order is paid by voucher alone with
                // no balance or password step.
                if (voucher.getAmount() >= mViewDelegate.getSelectedType().getPrice()) {
                    mBinder.payWithVoucher(this, groupInfo,
                            mViewDelegate.getSelectedType().getId(),
                            voucher.getId(),
                            userId, teacherUsername);
                } else {
                    // Otherwise balance plus voucher must reach the price: a balance of 100 with a
                    // voucher of 200 against 500 totals 300, so the recharge screen opens instead.
                    if (mBinder.getBalance() + voucher.getAmount() < mViewDelegate.getSelectedType().getPrice()) {
                        ToastUtils.show("学豆余额不足，请充值！");
                        try {
                            Intent intent = new Intent(QuestionPayActivity.this,
                                    Class.forName("com.zero.xbzx.module.money.presenter.RechargeActivity"));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        createOrder();
                    }
                }
            } else {
                if (mBinder.getBalance() < mViewDelegate.getSelectedType().getPrice()) {
                    ToastUtils.show("学豆余额不足，请充值！");
                    try {
                        Intent intent = new Intent(QuestionPayActivity.this,
                                Class.forName("com.zero.xbzx.module.money.presenter.RechargeActivity"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // With free asking enabled, types other than 3 and 4 go through payWithVoucher
                    // with an empty voucher id instead of creating an order.
                    if (mViewDelegate.freeAskEnabled && mViewDelegate.getSelectedType().getValue() != 3
                            && mViewDelegate.getSelectedType().getValue() != 4) {
                        if (mViewDelegate.freeAskEnabled) {
                            mBinder.payWithVoucher(this, groupInfo,
                                    mViewDelegate.getSelectedType().getId(),
                                    (voucher == null ? "" : voucher.getId()),
                                    userId, teacherUsername);
                        }
                    } else {
                        createOrder();
                    }
                }
            }
        } else if (payType == 1) {
            if (mBinder.getVipCard() != null) {
                // Extra times add to the card's limit before the comparison below.
                int extraTimes = mBinder.getExtraTimes();
                int remain = 0;
                int limit = 0;
                if (extraTimes > 0) {
                    remain = mBinder.getVipCard().getLimit() + extraTimes;
                    limit = mBinder.getVipCard().getTotal();
                } else {
                    remain = mBinder.getVipCard().getLimit();
                    limit = mBinder.getVipCard().getTotal();
                }

                // The card is used when it has an id and limit plus extra times exceeds total, or
                // when extra times exist at all. For example, limit 5, total 3 and no extras gives
                // 2, so the card pays; anything else opens the VIP purchase screen.
                if ((mBinder.getVipCard().getId() != null && remain - limit > 0) || extraTimes > 0) {
                    mBinder.payWithVipCard(groupInfo, mViewDelegate.getSelectedType().getId(),
                            mBinder.getVipCard().getId(), teacherUsername, this, userId);
                } else {
                    try {
                        Intent intent = new Intent(QuestionPayActivity.this,
                                Class.forName("com.zero.xbzx.module.vipuser.presenter.StudentVipActivity"));
                        intent.putExtra("is_finish", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    Intent intent = new Intent(QuestionPayActivity.this,
                            Class.forName("com.zero.xbzx.module.vipuser.presenter.StudentVipActivity"));
                    intent.putExtra("is_finish", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finishes a coin order by the user's password setting. Type 3 orders are sent with an empty
     * user id and teacher.
     */
    private void createOrder() {
        String orderUserId = mViewDelegate.getSelectedType().getValue() == 3 ? "" : userId;
        String teacher = mViewDelegate.getSelectedType().getValue() == 3 ? "" : teacherUsername;

        // With no pay password set, the user is asked to create one first and no order is sent.
        if (TextUtils.isEmpty(mBinder.getPayPassword())) {
            mViewDelegate.showSetPasswordDialog(this, mBinder);
        } else if (mBinder.getPaySetting() != null && mBinder.getPaySetting().isClosePay()) {
            mBinder.payWithoutPassword(this, groupInfo,
                    mViewDelegate.getSelectedType().getId(),
                    mViewDelegate.getSelectedType().getPrice(),
                    0, voucher != null ? voucher.getId() : "",
                    orderUserId, teacher);
        } else {
            mBinder.payWithPassword(this, mViewDelegate, groupInfo,
                    mViewDelegate.getSelectedType().getId(),
                    mViewDelegate.getSelectedType().getPrice(),
                    0, voucher != null ? voucher.getId() : "",
                    orderUserId, teacher);
        }
    }

    /**
     * Runs the device check on every call, but builds the helper and listener only once. Payment
     * continues only through onSupport; the message text is handed to the helper for the
     * unsupported case.
     */
    public void checkVideoSupportThenPay() {
        if (h264Util == null) {
            h264Util = new RTCH264Util();
            RTCH264Util.IsSupportH264Listener listener = new RTCH264Util.IsSupportH264Listener() {

                @Override
                public void onSupport() {
                    startPayment();
                }

                @Override
                public void onNoSupport() {

                }

                @Override
                public void onDismiss() {

                }
            };
            h264Util.setH264Listener(listener);
        }
        h264Util.isSupportH264("当前手机暂不支持视频连线功能，建议更换其他手机或选择其他讲解方式");
    }

    @Override
    protected Class<AnswerSelectCallback> getViewDelegateClass() {
        return AnswerSelectCallback.class;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Broadcasts "send_message" each time the screen stops, including when it moves to the
        // recharge or VIP screens.
        EventBus.getInstance().post(new EventMessage("send_message"));
    }

    public double getCoinBalance() {
        return mBinder.getBalance();
    }

    public int getQuestionEntrance() {
        return questionEntrance;
    }

    public void setQuestionEntrance(int questionEntrance) {
        this.questionEntrance = questionEntrance;
    }

    @Override
    public QuestionPayPresenter getDataBinder() {
        return new QuestionPayPresenter();
    }

    @Override
    protected void onDestroy() {
        // Unregisters both listeners and detaches the H264 listener so no callback reaches this
        // activity after it is destroyed.
        EventBus.getInstance().unregister(voucherListener);
        EventBus.getInstance().unregister(subjectListener);
        if (null != h264Util) {
            h264Util.setH264Listener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Intent extras supply the entry point, the group, optional question parameters and an
        // optional precomputed AskResult.
        questionEntrance = intent.getIntExtra("question_entrance", 0);
        groupInfo = (AoGroup) getIntent().getSerializableExtra("groupInfo");
        userId = UserSession.getUserId();
        // Starts as null until a voucher is picked. refreshPriceText turns a zero-amount voucher
        // back into null.
        voucher = null;
        // The group must be bound before initViews and before the ask result is loaded, since both
        // rely on it.
        mViewDelegate.bindGroupInfo(this, groupInfo);
        askParams = (AskQuestionParams) getIntent().getSerializableExtra("questionParms");
        EventBus.getInstance().register(voucherListener);
        EventBus.getInstance().register(subjectListener);
        mViewDelegate.initViews();
        // When the session already has a user id, user info is not loaded and the presenter's
        // requestCount is decremented for the skipped request.
        if (TextUtils.isEmpty(userId)) {
            mBinder.loadUserInfo(this);
        } else {
            mBinder.requestCount--;
            mViewDelegate.showFirstVipView(1 != questionEntrance);
        }
        mBinder.loadPayInfo();

        Serializable result = getIntent().getSerializableExtra("AskResult");
        // An AskResult passed in the intent is shown directly and counted as done; otherwise it is
        // fetched, which requires groupInfo to be present.
        if (result instanceof AskResult) {

            mViewDelegate.showAskResult(((AskResult) result));
            mBinder.requestCount--;
        } else {
            mBinder.loadAskResult(groupInfo.getGroupId(), groupInfo.getSubjectvalue());
        }

        if (askParams != null && !TextUtils.isEmpty(askParams.getSubjectvalue()))  {
            mBinder.loadQuestionParams(askParams);
        }

        // Pans the window instead of resizing it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 选择直接支付
     */
    public void selectCoinPayType(boolean isFirstVip) {
        // Switches to coin payment and mirrors that in the two option views.
        payType = 0;
        mViewDelegate.vipPayView.setSelected(false);
        mViewDelegate.coinPayView.setSelected(true);
        // Only the first-VIP path drops the chosen voucher and resets the voucher view to amount
        // 0.
        if (isFirstVip && voucher != null) {
            voucher = null;
            mViewDelegate.updateVoucherView(mViewDelegate.voucherCount, 0);
        }
    }

    public void setPayButtonEnabled(boolean enabled) {
        if (mViewDelegate != null) {
            mViewDelegate.payButton.setEnabled(enabled);
        }
    }

    /**
     * Updates the voucher view and, for coin payment with a selected type, rewrites the button
     * price. A null or zero-amount voucher falls back to the full price, for example 480 shown as
     * "4.8".
     */
    private void refreshPriceText() {
        if (voucher == null || voucher.getAmount() == 0) {
            this.voucher = null;
            mViewDelegate.updateVoucherView(mViewDelegate.voucherCount, 0);
            if (mViewDelegate.getSelectedType() != null && payType == 0) {
                int price = mViewDelegate.getSelectedType().getPrice();
                DecimalFormat df = new DecimalFormat("0.0");
                priceText = df.format(price * 1.0 / 100);
                mViewDelegate.payButton.setText("支付（" + priceText + "学豆）");
            }
            return;
        }
        // Passing 0 as the count and the amount as the second argument shows the applied voucher.
        mViewDelegate.updateVoucherView(0, voucher.getAmount());
        if (mViewDelegate.getSelectedType() != null && payType == 0) {
            int price = mViewDelegate.getSelectedType().getPrice();
            // Price minus voucher is clamped to "0.0" when negative; for example, 300 minus 100
            // shows "2.0".
            if (price - voucher.getAmount() < 0) {
                priceText = "0.0";
            } else {
                DecimalFormat df = new DecimalFormat("0.0");
                priceText = df.format((price - voucher.getAmount()) * 1.0 / 100);
            }
            mViewDelegate.payButton.setText("支付（" + priceText + "学豆）");
        }
    }

    /**
     * Reuses the open dialog if there is one, so the useId of a later call is ignored until it is
     * dismissed.
     */
    public void showVoucherDialog(Activity activity, String useId) {
        if (voucherDialog == null) {
            voucherDialog = new SelectPayVoucherDialog(activity, useId, false);
        }
        voucherDialog.show();
        // Clearing the field on dismiss lets the next call build a new dialog with the current
        // voucher id.
        voucherDialog.setOnDismissListener(dialogInterface -> voucherDialog = null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 carries the chosen teacher: the username is kept for payment and the
        // nickname is shown.
        if (requestCode == 1000) {
            if (null == data || data.getSerializableExtra("teacher_info") == null) {
                return;
            }

            ReportTeacherEntity entity = (ReportTeacherEntity) data.getSerializableExtra("teacher_info");
            teacherUsername = entity.getUsername();
            if (mViewDelegate != null) {
                mViewDelegate.setTeacherName(entity.getNickname());
            }
        } else if (requestCode == 1001) {
            if (null == data) {
                return;
            }

            // Without the extra, the current close-pay setting is kept; this path requires
            // getPaySetting to be non-null.
            boolean closePay = data.getBooleanExtra("pay_password_result", mBinder.getPaySetting().isClosePay());
            mBinder.getPaySetting().setClosePay(closePay);
        }
    }
}
