package com.zero.xbzx.module.teacherhome.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseFragmentView;
import com.zero.xbzx.module.account.prefs.AppSettings;

/** The page of a teacher not yet certified: intro items, join entries and how to reach support. */
public class TeacherUnAuthDataBinder extends BaseFragmentView<Fragment> {
    private static final String[] ITEMS = {"教师介绍视频", "常见问题视频", "答疑历史"};

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_teacher_un_auth;
    }

    /** The intro items, in the order 0 profile video, 1 issues video, 2 history. */
    public void setupItems(Context context, OnItemClickListener listener) {
        LinearLayout items = findViewById(R.id.ll_items);
        items.removeAllViews();
        for (int i = 0; i < ITEMS.length; i++) {
            TextView item = (TextView) View.inflate(context, R.layout.item_teacher_un_auth, null);
            item.setText(ITEMS[i]);
            int position = i;
            item.setOnClickListener(v -> listener.onItemClick(v, position));
            items.addView(item);
        }
    }

    /** The join entry reads as where the teacher stands. */
    public void refreshData() {
        ((TextView) findViewById(R.id.tv_join_teacher)).setText(AppSettings.hasJoinedTeacher() ? "继续认证" : "加入教师");
    }
}
