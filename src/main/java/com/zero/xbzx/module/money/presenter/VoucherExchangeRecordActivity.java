/*
 * Voucher exchange screen. It lists past exchanges and lets the user redeem a code. The binder
 * loads records, with true on every resume and from the view's callbacks, and sends the typed code
 * for exchange. When the view reports a successful exchange, a dialog shows the reward and where
 * to find it, chosen by status. Some statuses also post EventBus messages or reset the VIP state
 * in AppSettings. Closing the dialog either way reloads the records from the start.
 */
package com.zero.xbzx.module.money.presenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.data.DialogUtils;
import com.zero.xbzx.helper.SpanUtils;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.money.binder.VoucherExchangeRecordBinder;
import com.zero.xbzx.module.money.view.VoucherExchangeRecordView;

/**
 * 卡劵兑换页面
 */

public class VoucherExchangeRecordActivity extends AppBaseActivity<VoucherExchangeRecordView, VoucherExchangeRecordBinder> {
    /**
     * Taken from the "title" intent extra in onCreate. It is public and can be null if the extra
     * is missing.
     */
    public String title;
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                finish();
            } else if (v.getId() == R.id.tv_exchange_voucher) {
                // Reads the typed code at the moment of the click and passes it to the binder as
                // it is.
                mBinder.exchangeVoucher(this,mViewDelegate.getInputCode());
            }
        }, R.id.iv_navigate_icon, R.id.tv_exchange_voucher);
    }

    @Override
    protected Class<VoucherExchangeRecordView> getViewDelegateClass() {
        return VoucherExchangeRecordView.class;
    }

    @Override
    public VoucherExchangeRecordBinder getDataBinder() {
        return new VoucherExchangeRecordBinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        // The first two callbacks load records with true and false. The third shows the success
        // dialog with the reward text and status.
        mViewDelegate.setLoadListeners(() -> mBinder.loadRecords(true), () -> mBinder.loadRecords(false), new VoucherExchangeRecordView.OnExchangeListener() {
            @Override
            public void onExchangeSuccess(String rewardText, int status) {
                showExchangeSuccessDialog(rewardText, status);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBinder.loadRecords(true);
    }

    /**
     * Builds the dialog from the buy_card_suc_dialog_app layout. The status picks which section
     * name is highlighted in the hint line.
     */
    public void showExchangeSuccessDialog(String rewardText, int status) {
        View vDialog = getLayoutInflater().inflate(R.layout.buy_card_suc_dialog_app, null, false);
        Dialog dialog = DialogUtils.createDialog(this, vDialog, false);
        View closeIv = vDialog.findViewById(R.id.closeIv);
        TextView addressView = vDialog.findViewById(R.id.addressTv);
        TextView exchangeView = vDialog.findViewById(R.id.exchangeXDTv);
        TextView titleView = vDialog.findViewById(R.id.titleTv);
        TextView okView = vDialog.findViewById(R.id.okTv);
        titleView.setText("兑换成功");
        okView.setText("我知道了");
        exchangeView.setText(rewardText);
        String str = "可在【我的学豆】中查看";
        // Statuses 1, 2, 3, 4, 8, 9, 10 and 11 have their own hints. Any other value falls through
        // to the same "my beans" hint that status 9 uses.
        if (status == 1) {
            SpanUtils.setHighlightText(addressView, "可在【我的卡券】中查看", getResources().getColor(R.color.supervip_text_yellow), "【我的卡券】");
        } else if (status == 4) {
            SpanUtils.setHighlightText(addressView, "可在【我的提问次卡】中查看", getResources().getColor(R.color.supervip_text_yellow), "【我的提问次卡】");
        } else if (status == 3) {
            SpanUtils.setHighlightText(addressView, "可在【我的卡包】中查看", getResources().getColor(R.color.supervip_text_yellow), "【我的卡包】");
        } else if (status == 2) {
            SpanUtils.setHighlightText(addressView, "可在【超级学霸VIP】中查看", getResources().getColor(R.color.supervip_text_yellow), "【超级学霸VIP】");
            // For status 2, resets the VIP state in AppSettings with (0, 0) along with the hint.
            AppSettings.setVipState(0, 0);
        } else if (status == 8) {
            SpanUtils.setHighlightText(addressView, "可在【我的提问次卡】和【视频课上课】中查看", getResources().getColor(R.color.supervip_text_yellow), "【我的提问次卡】和【视频课上课】");
            // Statuses 8, 10 and 11 post "exchange_video_success" and "refresh_my_course", so
            // screens listening on EventBus can refresh their course data.
            EventBus.getInstance().post(new EventMessage("exchange_video_success"));
            EventBus.getInstance().post(new EventMessage("refresh_my_course"));
        } else if (status == 9) {
            SpanUtils.setHighlightText(addressView, "可在【我的学豆】中查看", getResources().getColor(R.color.supervip_text_yellow), "【我的学豆】");
        } else if (status == 10) {
            SpanUtils.setHighlightText(addressView, "可在【我的提问次卡】和【视频课】中查看", getResources().getColor(R.color.supervip_text_yellow), "【我的提问次卡】和【视频课】");
            EventBus.getInstance().post(new EventMessage("exchange_video_success"));
            EventBus.getInstance().post(new EventMessage("refresh_my_course"));
        } else if (status == 11) {
            SpanUtils.setHighlightText(addressView, "可在【视频课】中查看", getResources().getColor(R.color.supervip_text_yellow), "【视频课】");
            EventBus.getInstance().post(new EventMessage("exchange_video_success"));
            EventBus.getInstance().post(new EventMessage("refresh_my_course"));
        } else {
            SpanUtils.setHighlightText(addressView, str, getResources().getColor(R.color.supervip_text_yellow), "【我的学豆】");
        }
        // Both buttons reload the records before dismissing, so the list includes the exchange
        // that just succeeded.
        closeIv.setOnClickListener(v -> {
            mBinder.loadRecords(true);//刷新页面数据
            dialog.dismiss();
        });
        okView.setOnClickListener(v -> {
            mBinder.loadRecords(true);//刷新页面数据
            dialog.dismiss();
        });
        dialog.show();
    }
}
