/*
 * Shows a wallet screen with two tabs, wallet information and refund records, where WalletBinder
 * loads data into WalletViewDelegate. onCreate registers for greenrobot EventBus events, installs
 * the wallet tab's two refresh listeners and loads that tab with true. Tapping a tab recolors the
 * labels, swaps the indicators and reloads that tab's list. Sticky string events make the binder
 * show one of two inform panels. onDestroy releases the binder and unregisters, and onStop
 * switches off the inform setting.
 */
package com.zero.xbzx.module.common.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.wallet.binder.WalletBinder;
import com.zero.xbzx.module.wallet.view.WalletViewDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 钱包详情页面
 */
public class WalletInformActivity extends AppBaseActivity<WalletViewDelegate, WalletBinder>{

    /**
     * event bus的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getMessage(String args){
        // Sticky delivery hands over the latest posted string even when it was posted before
        // onCreate registered. Only the two exact keys do anything; null or any other string is
        // ignored.
        if (args != null && args.equals("refund_about_inform")){
            mBinder.showRefundInform(mViewDelegate);
        }else if (args != null && args.equals("about_money_inform")){
            mBinder.showAboutMoneyInform(mViewDelegate);
        }
    }

    @Override
    protected Class<WalletViewDelegate> getViewDelegateClass() {
        return WalletViewDelegate.class;
    }

    @Override
    public WalletBinder getDataBinder() {
        return new WalletBinder();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tabs are reset on back the same way the navigation icon resets them before finish().
        mViewDelegate.resetTabs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // greenrobot EventBus throws when an already registered subscriber registers again, hence
        // the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The same pair is installed again when the wallet tab is tapped, because the refund tab
        // installs its own pair through a separate setter.
        mViewDelegate.setRefreshListeners(()->mBinder.loadWalletInfo(mViewDelegate, true),
                ()->mBinder.loadWalletInfo(mViewDelegate, false));
        mBinder.loadWalletInfo(mViewDelegate, true);
    }

    private void bindRefundItemClick() {
        mViewDelegate.setItemClickCallbackRefund(group -> {
            // Items with a null group id are ignored; for the others the binder receives the
            // item's answer id.
            if (group.getGroupId() != null) {
                mBinder.handleRefundItem(mViewDelegate, group.getAnswerId());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The guarded unregister mirrors the guarded register in onCreate.
        mBinder.release();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void bindEventListener() {
        // One listener serves the three ids passed after it and branches on the clicked view's id.
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon){
                mViewDelegate.resetTabs();
                finish();
            }else if (v.getId() == R.id.xb_wallet_ly){
                // Wallet tab: the wallet label gets the primary color and a visible indicator,
                // while the refund label is grayed and its indicator hidden.
                mViewDelegate.walletTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                mViewDelegate.refundTabText.setTextColor(getResources().getColor(R.color.tv_color_6f));
                mViewDelegate.walletIndicator.setVisibility(View.VISIBLE);
                mViewDelegate.refundIndicator.setVisibility(View.INVISIBLE);
                mViewDelegate.setRefreshListeners(()->mBinder.loadWalletInfo(mViewDelegate, true),
                        ()->mBinder.loadWalletInfo(mViewDelegate, false));
                mBinder.loadWalletInfo(mViewDelegate, true);
                mViewDelegate.resetTabs();
            }else if (v.getId() == R.id.refund_record_ly){
                mViewDelegate.walletTabText.setTextColor(getResources().getColor(R.color.tv_color_6f));
                mViewDelegate.refundTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                mViewDelegate.walletIndicator.setVisibility(View.INVISIBLE);
                mViewDelegate.refundIndicator.setVisibility(View.VISIBLE);
                // Refund tab: installs its own refresh listeners, loads the first batch with true,
                // then binds item clicks; each tap on this tab binds the click callback again.
                mViewDelegate.setRefundRefreshListeners(()->mBinder.loadRefundRecords(mViewDelegate, true),
                        ()->mBinder.loadRefundRecords(mViewDelegate, false));
                mBinder.loadRefundRecords(mViewDelegate, true);
                bindRefundItemClick();
                mViewDelegate.showRefundPanel();
            }
        }, R.id.iv_navigate_icon, R.id.xb_wallet_ly, R.id.refund_record_ly);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs whenever the activity stops being visible, not only when it finishes, so the inform
        // flag is off after any move to another screen.
        AppSettings.setInformEnabled(false);
    }
}
