/*
 * Student balance screen. The back icon closes it, and the recharge button opens RechargeActivity.
 * The binder reloads the balance in every onResume, so the amount is fresh again when the user
 * comes back from recharging. onDestroy releases the binder before the base teardown.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.money.binder.StudentAccountBalanceBinder;
import com.zero.xbzx.module.money.view.StudentAccountBalanceView;

/**
 * 学生端余额
 */
public class StudentAccountBalanceActivity extends AppBaseActivity<StudentAccountBalanceView, StudentAccountBalanceBinder> {

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                finish();
            } else if (v.getId() == R.id.btn_charge_in) {
                try {
                    // The target class is found by its fully qualified name at run time. If the
                    // lookup or the start throws, the stack trace is printed and no screen opens.
                    startActivity(new Intent(this, Class.forName("com.zero.xbzx.module.money.presenter.RechargeActivity")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, R.id.iv_navigate_icon, R.id.btn_charge_in);
    }

    @Override
    protected Class<StudentAccountBalanceView> getViewDelegateClass() {
        return StudentAccountBalanceView.class;
    }

    @Override
    public StudentAccountBalanceBinder getDataBinder() {
        return new StudentAccountBalanceBinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initViews();
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, picks up balance changes made on screens opened
        // from this one.
        mBinder.loadData(mViewDelegate);
    }
}
