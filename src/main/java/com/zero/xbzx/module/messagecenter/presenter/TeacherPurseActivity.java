/*
 * Teacher wallet screen: the back icon closes it, and the binder loads wallet data into the view.
 * onCreate loads once with true and wires the view's two load callbacks to loadData with true and
 * false. onDestroy releases the binder before the base teardown runs.
 */
package com.zero.xbzx.module.messagecenter.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.purse.binder.TeacherPurseBinder;
import com.zero.xbzx.module.purse.view.TeacherPurseView;

/**
 * 钱包页面
 */
public class TeacherPurseActivity extends AppBaseActivity<TeacherPurseView, TeacherPurseBinder> {

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                finish();
            }
        }, R.id.iv_navigate_icon);
    }

    @Override
    protected Class<TeacherPurseView> getViewDelegateClass() {
        return TeacherPurseView.class;
    }

    @Override
    public TeacherPurseBinder getDataBinder() {
        return new TeacherPurseBinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first callback reloads with true, the same flag as the first load below. The second
        // callback passes false.
        mViewDelegate.setLoadListeners(() -> mBinder.loadData(mViewDelegate, true), () -> mBinder.loadData(mViewDelegate, false));
        mBinder.loadData(mViewDelegate, true);
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }
}
