/*
 * Drives the question-payment views for QuestionPayActivity and QuestionPayPresenter. initViews
 * must run before the show methods, because they use payButton and answerAdapter. The presenter's
 * loads arrive through showAnswerMethods, showPayInfo, showAskResult and showFirstVipView. The
 * price text is recomputed from the selected answer, isFreeQuestion, and the activity's payType
 * and voucher. A single dialog builder handles both setting a pay password and entering it to pay.
 */
package com.zero.xbzx.module.question.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.pay.model.PayInfo;
import com.zero.xbzx.api.question.AnswerMethods;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.data.DialogUtils;
import com.zero.xbzx.data.MoneyFormatter;
import com.zero.xbzx.module.question.adapter.AnswerTypeAdapter;
import com.zero.xbzx.module.question.presenter.QuestionPayActivity;
import com.zero.xbzx.module.question.presenter.QuestionPayPresenter;

import java.util.List;

/** The question payment screen: answer methods, pay type, voucher, teacher; and the answer list's choice. */
public class AnswerSelectCallback extends BaseActivityPresenter<QuestionPayActivity> {
    /**
     * Set from the ask result. While it is true, the button shows the free label for every answer
     * whose value is not 4.
     */
    public boolean isFreeQuestion;
    public boolean payTypeSelected;
    public boolean freeAskEnabled;
    public TextView payButton;
    public View vipPayView;
    public View coinPayView;
    /**
     * Taken from the last pay info and shown as the available count while no voucher amount
     * applies.
     */
    public int voucherCount;
    private AnswerTypeAdapter answerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_pay;
    }

    public void setOnClickListener(View.OnClickListener listener, int[] ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    public void bindGroupInfo(Activity activity, AoGroup group) {
        ((TextView) findViewById(R.id.tv_question_content)).setText(group.getGroupName());
        // The first three characters are the grade code and the rest the subject code. A value
        // shorter than three characters throws.
        String value = group.getSubjectvalue();
        ((TextView) findViewById(R.id.tv_question_subject)).setText(
                GradeValue.getGradeName(value.substring(0, 3)) + "-" + Subject.getSubjectName(value.substring(3)));
    }

    /** Coins chosen; paying waits for the loads. */
    public void initViews() {
        payButton = findViewById(R.id.tv_pay_money);
        vipPayView = findViewById(R.id.rl_vip_pay_type);
        coinPayView = findViewById(R.id.rl_common_type_question);
        // Coin payment starts selected. payButton stays disabled until the presenter's three loads
        // enable it.
        coinPayView.setSelected(true);
        payButton.setEnabled(false);
        answerAdapter = new AnswerTypeAdapter(activity, this, false);
        RecyclerView list = findViewById(R.id.rv_answer_types);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(answerAdapter);
    }

    public void showAnswerMethods(List<AnswerMethods> methods) {
        answerAdapter.setDataList(methods);
        // An empty list leaves the button text as it was.
        if (!methods.isEmpty()) {
            showPrice(methods.get(0));
        }
    }

    public AnswerMethods getSelectedType() {
        return answerAdapter.getSelectedAnswer();
    }

    /** The answer list's choice. */
    public void onSelect(AnswerMethods answer, boolean byDefault) {
        showPrice(answer);
    }

    private void showPrice(AnswerMethods answer) {
        // A free question shows the free label unless the answer's value is 4. In that case it
        // falls through to the pay-type check like a paid one.
        if (isFreeQuestion && answer.getValue() != 4) {
            payButton.setText("免费提问");
        } else if (activity.payType == 0) {
            int voucher = activity.voucher == null ? 0 : activity.voucher.getAmount();
            payButton.setText("支付" + MoneyFormatter.format(Math.max(0, answer.getPrice() - voucher)) + "学豆");
        }
    }

    public void showPayInfo(PayInfo info) {
        ((TextView) findViewById(R.id.tv_balance)).setText("学豆余额：" + MoneyFormatter.format(info.balance));
        PayInfo.VipCard card = info.vipCard;
        // Remaining card uses are the limit minus the used count plus the extra times, for example
        // 10 - 4 + 2 = 8. Without a card, only the extra times count.
        int left = card == null ? info.extraTimes : card.getLimit() - card.getTotal() + info.extraTimes;
        ((TextView) findViewById(R.id.tv_vip_times)).setText(card == null && left <= 0 ? "未开通" : "剩余" + left + "次");
        voucherCount = info.voucherCount;
        // An amount of 0 makes the voucher line show the count instead of a deduction.
        updateVoucherView(voucherCount, 0);
    }

    /** A voucher in use shows its amount, else how many can be used. */
    public void updateVoucherView(int count, int amount) {
        TextView voucher = findViewById(R.id.tv_voucher);
        if (amount > 0) {
            voucher.setText("-" + MoneyFormatter.format(amount) + "学豆");
        } else {
            voucher.setText(count > 0 ? count + "张可用" : "暂无可用");
        }
    }

    public void showFirstVipView(boolean show) {
        findViewById(R.id.tv_first_vip).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showAskResult(AskResult result) {
        isFreeQuestion = result.free;
        freeAskEnabled = result.freeAsk;
        TextView text = findViewById(R.id.tv_ask_result);
        text.setText((result.free ? "首次提问免费，" : "") + result.onlineTeachers + "位老师在线");
        // The ask result may arrive after the answer list, so the selected answer is repriced with
        // the new free flag. If the ask result comes first, showAnswerMethods does the pricing.
        if (getSelectedType() != null) {
            showPrice(getSelectedType());
        }
    }

    public void setTeacherName(String name) {
        ((TextView) findViewById(R.id.tv_teacher_name)).setText(name);
    }

    /** The student has no pay password yet: asks for one. */
    public void showSetPasswordDialog(Activity activity, QuestionPayPresenter presenter) {
        passwordDialog(activity, "设置支付密码", password -> presenter.setPayPassword(password));
    }

    public void askPayPassword(int price, PasswordListener listener) {
        // Uses the screen's own activity, while showSetPasswordDialog is handed one by its caller.
        passwordDialog(activity, "支付" + MoneyFormatter.format(price) + "学豆，请输入支付密码", listener);
    }

    private void passwordDialog(Activity activity, String title, PasswordListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_password, null, false);
        Dialog dialog = DialogUtils.createDialog(activity, view, true);
        ((TextView) view.findViewById(R.id.tv_password_title)).setText(title);
        EditText input = view.findViewById(R.id.et_password);
        view.findViewById(R.id.tv_password_ok).setOnClickListener(v -> {
            String password = input.getText().toString();
            // An empty entry keeps the dialog open and calls nothing.
            if (TextUtils.isEmpty(password)) {
                return;
            }
            // The dialog is dismissed before the listener runs, so the listener starts with the
            // dialog already closed.
            dialog.dismiss();
            listener.onPassword(password);
        });
        dialog.show();
    }

    public interface PasswordListener {
        void onPassword(String password);
    }
}
