/*
 * Recharge screen. The user picks WeChat or Alipay and confirms an amount, which is then handed to
 * the matching binder payment call. payWay holds the choice and starts at 1 (Alipay) each time the
 * screen is created. The two pay-type rows toggle selection so that only one shows as selected.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.LoadingDialogUtil;
import com.zero.xbzx.module.money.binder.RechargeBinder;
import com.zero.xbzx.module.money.view.RechargeView;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值中心页面
 */

public class RechargeActivity extends AppBaseActivity<RechargeView, RechargeBinder> {
    /**
     * Set to 0 for WeChat or 1 for Alipay by the pay-type rows. onCreate sets it to 1 again.
     */
    private int payWay = 1;//支付方式

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            int id = v.getId();
            if (id == R.id.iv_navigate_icon) {
                finish();
            } else if (id == R.id.btn_recharge_in) {//确定充值金额
                // The entered amount is read again below, so the map records the same text.
                String commitMoney = mBinder.getAmount(mViewDelegate.amountInput);
                // Appends two zeros to the entered text, so "5" becomes "500". If the entered text
                // is empty, the result is "00", which parses to 0 and is stopped by the zero
                // check.
                String money = commitMoney + "00";
                double moneyDou = Double.valueOf(money);
                if (moneyDou == 0) {
                    mBinder.showToast(this, "充值金额不能为0");
                    return;
                }
                // Any payWay other than 0 or 1 starts no payment.
                if (payWay == 0) {//微信
                    mBinder.payByWeixin(money);
                } else if (payWay == 1) {//支付宝
                    mBinder.payByAlipay(this, money);
                }
                Map<String, String> parameters = new HashMap<>();
                String date = LoadingDialogUtil.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                parameters.put("date", date);//充值时间
                parameters.put("count", mBinder.getAmount(mViewDelegate.amountInput));//充值金额
                parameters.put("payWay", payWay == 0 ? "微信" : "支付宝");//支付方式
            } else if (id == R.id.rl_weixin_pay_type) {//微信支付
                mViewDelegate.alipayType.setSelected(false);
                // Clears the other row first, so exactly one pay type shows as selected and
                // matches payWay.
                payWay = 0;
                mViewDelegate.weixinPayType.setSelected(true);
            } else if (id == R.id.rl_alipay_type) {//支付宝支付
                mViewDelegate.weixinPayType.setSelected(false);
                payWay = 1;
                mViewDelegate.alipayType.setSelected(true);
            }
        }, R.id.iv_navigate_icon, R.id.btn_recharge_in, R.id.rl_weixin_pay_type, R.id.rl_alipay_type);
    }

    @Override
    protected Class<RechargeView> getViewDelegateClass() {
        return RechargeView.class;
    }

    @Override
    public RechargeBinder getDataBinder() {
        return new RechargeBinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payWay = 1;
        mViewDelegate.initViews();
    }
}
