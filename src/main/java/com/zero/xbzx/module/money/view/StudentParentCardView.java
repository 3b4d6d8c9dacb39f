package com.zero.xbzx.module.money.view;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.money.presenter.StudentParentCardActivity;

/** Whether a parent has opened the card; the link that invites one to. */
public class StudentParentCardView extends BaseActivityPresenter<StudentParentCardActivity> {
    @Override
    public int getLayoutId() {
        return R.layout.activity_student_parent_card;
    }

    public void setCardOpenState(boolean open) {
        ((TextView) findViewById(R.id.tv_card_state)).setText(open ? "亲属卡已开通，家长为你买单"
                : "亲属卡未开通，邀请家长为你开通吧");
    }
}
