/*
 * Shows the student's balance: "--" after initViews, then the value set by
 * StudentAccountBalanceBinder.
 */
package com.zero.xbzx.module.money.view;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.money.presenter.StudentAccountBalanceActivity;

import java.util.Locale;

/** The student's balance in yuan. */
public class StudentAccountBalanceView extends BaseActivityPresenter<StudentAccountBalanceActivity> {
    private TextView balanceView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_student_account_balance;
    }

    /** "--" until the balance comes. */
    public void initViews() {
        balanceView = findViewById(R.id.tv_balance);
        balanceView.setText("--");
    }

    public void setBalance(int fen) {
        // The amount arrives in fen and is shown in yuan with two decimals: 12345 gives "123.45"
        // and 5 gives "0.05"; Locale.CHINA keeps the decimal point a dot.
        balanceView.setText(String.format(Locale.CHINA, "%.2f", fen / 100.0));
    }
}
