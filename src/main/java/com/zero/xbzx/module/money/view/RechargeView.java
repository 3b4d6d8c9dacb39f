/*
 * The recharge form's views: the amount field and the two payment-type rows. Selection is kept as
 * the rows' selected state, which the activity can read through these public fields.
 */
package com.zero.xbzx.module.money.view;

import android.view.View;
import android.widget.EditText;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.money.presenter.RechargeActivity;

/** The recharge form: amount in yuan, WeChat or Alipay (Alipay to begin with). */
public class RechargeView extends BaseActivityPresenter<RechargeActivity> {
    public EditText amountInput;
    public View alipayType;
    public View weixinPayType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    /**
     * Must run before the fields are used; until then they are null.
     */
    public void initViews() {
        amountInput = findViewById(R.id.et_recharge_amount);
        alipayType = findViewById(R.id.rl_alipay_type);
        weixinPayType = findViewById(R.id.rl_weixin_pay_type);
        // Alipay starts selected and WeChat unselected, so exactly one type is marked on open.
        weixinPayType.setSelected(false);
        alipayType.setSelected(true);
    }
}
