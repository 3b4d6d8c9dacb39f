package com.zero.xbzx.module.main.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter;
import com.zero.xbzx.module.home.presenter.TeacherHomeFragment;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.main.binder.TeacherMainBinder;
import com.zero.xbzx.module.search.data.TeacherGroupSearch;
import com.zero.xbzx.module.search.ui.TeacherGroupListPresenter;
import com.zero.xbzx.module.settings.prefs.TeacherPrefs;
import com.zero.xbzx.module.user.session.UserSession;

import java.util.Arrays;

/**
 * The older teacher main screen: the teacher's name, wallet line, search and create-group entries
 * over two tabs, the home (questions) and the messages (past conversations).
 */
public class TeacherMainDelegate extends BaseActivityPresenter<Activity> {
    /** Where the one-time tip points. */
    public View anchorView;
    /** The tab shown: 0 home, 1 messages. */
    public int pageState;
    /** The dot of a new money or refund notice on the wallet line. */
    public View noticeNewView;
    /** The teacher's name shows "加载中…" until the user info is there. */
    public boolean loadPending;
    private TeacherMainBinder binder;
    private ViewPager pager;
    private TextView homeTab;
    private TextView messageTab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_main;
    }

    public void init(TeacherMainBinder binder, Activity activity) {
        this.binder = binder;
        anchorView = findViewById(R.id.iv_search);
        noticeNewView = findViewById(R.id.iv_notice_new);
        pager = findViewById(R.id.vp_main);
        homeTab = findViewById(R.id.tv_tab_home);
        messageTab = findViewById(R.id.tv_tab_message);
        homeTab.setOnClickListener(v -> setMessageTab(false));
        messageTab.setOnClickListener(v -> setMessageTab(true));
        TeacherPrefs.addLoginTime();
        refreshCertification();
    }

    public void setupFragments(FragmentManager fragmentManager) {
        if (loadPending) {
            ((TextView) findViewById(R.id.tv_home_main_profile_root)).setText("加载中…");
        }
        TeacherGroupListPresenter messages = new TeacherGroupListPresenter();
        messages.search(new TeacherGroupSearch(), "");
        pager.setAdapter(new ViewPageFragmentAdapter(fragmentManager,
                Arrays.<Fragment>asList(new TeacherHomeFragment(), messages)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
                if (position == 1) {
                    // The home tab may have stored new groups since the last search.
                    messages.search(new TeacherGroupSearch(), "");
                }
            }
        });
        showTab(pager.getCurrentItem());
    }

    private void showTab(int position) {
        pageState = position;
        homeTab.setSelected(position == 0);
        messageTab.setSelected(position == 1);
        findViewById(R.id.ll_home_click_inform_root).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    /** The messages tab (true) or the home tab. */
    public void setMessageTab(boolean message) {
        if (pager.getAdapter() != null) {
            pager.setCurrentItem(message ? 1 : 0);
        }
    }

    public void setUnreadVisible(boolean visible) {
        findViewById(R.id.iv_message_dot).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The signed-in user's name, else the one the binder loaded. */
    public void refreshUserInfo() {
        UserInfo user = AppSettings.getUserInfo();
        if (user == null && binder != null) {
            user = binder.getUserInfo();
        }
        if (user != null) {
            loadPending = false;
            ((TextView) findViewById(R.id.tv_home_main_profile_root)).setText(user.getNickname());
        }
    }

    public void refreshCertification() {
        ((TextView) findViewById(R.id.tv_certification)).setText(UserSession.isCertified() ? "已认证" : "未认证");
    }

    public void setTestResultVisible(boolean visible) {
        findViewById(R.id.tv_test_result).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showBalance(int balance) {
        ((TextView) findViewById(R.id.tv_balance)).setText("钱包余额：" + balance + "学豆");
    }

    /** The user info could not be loaded: the refresh button shows. */
    public void showError(String message) {
        ((TextView) findViewById(R.id.tv_error)).setText(message);
        findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
    }

    public void resetView() {
        findViewById(R.id.ll_error).setVisibility(View.GONE);
    }
}
