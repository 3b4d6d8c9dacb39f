/*
 * Inflates the pay centre layout; initViews only sets the title text.
 */
package com.zero.xbzx.module.money.view;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.money.presenter.StudentPayCenterActivity;

/** The pay centre's entries: trade details, pay password, refunds. */
public class StudentPayCenterView extends BaseActivityPresenter<StudentPayCenterActivity> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_student_pay_center;
    }

    /**
     * The entries come from the layout; only the title is set in code.
     */
    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText("支付中心");
    }
}
