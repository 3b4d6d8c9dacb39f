/*
 * Student payment center. It is a menu of links and loads no data of its own, so it uses the plain
 * DataBinder type. Its items open the trade detail list, the pay-password settings, and refund
 * management. The pay-password item is shown only after a phone number is found in AppSettings.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.money.view.StudentPayCenterView;
import com.zero.xbzx.module.refund.presenter.RefundManagerActivity;

/**
 * 学生端支付中心
 */

public class StudentPayCenterActivity extends AppBaseActivity<StudentPayCenterView, DataBinder> {

    @Override
    protected void bindEventListener() {
        // Calls the base class's listener setup first, then adds this screen's own click handling.
        super.bindEventListener();
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                finish();
            } else if (v.getId() == R.id.tv_pay_detail) {//交易明细
                Intent intent = new Intent(this, TradeDetailActivity.class);
                // Passes detail_type 2 to tell TradeDetailActivity which list to show.
                intent.putExtra("detail_type", 2);
                startActivity(intent);
            } else if (v.getId() == R.id.tv_pay_pwd) {//支付密码设置
                // Stops here with a toast if no phone number is saved in the app settings. Only
                // when one exists does the password screen open.
                if (TextUtils.isEmpty(AppSettings.getPhone())) {
                    ToastUtils.show("你还未设置手机号，请到应用设置中设置！");
                } else {
                    Intent intent = new Intent(this, ChangePayPasswordHomeActivity.class);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.tv_refund_manage) {//退款管理
                startActivity(new Intent(this, RefundManagerActivity.class));
            }
        }, R.id.iv_navigate_icon, R.id.tv_pay_detail, R.id.tv_pay_pwd, R.id.tv_refund_manage);
    }

    @Override
    protected Class<StudentPayCenterView> getViewDelegateClass() {
        return StudentPayCenterView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initViews();
    }
}
