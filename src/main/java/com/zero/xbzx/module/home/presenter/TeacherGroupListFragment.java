/*
 * Renders the teacher's list of question groups: TeacherGroupBinder refreshes groups and unread
 * counts while TeacherGroupDelegate draws them and reports clicks. onCreate registers eight
 * listeners on the app's own EventBus, which react to test results, network changes, new homework,
 * finished questions, item refreshes and answer results, and onDestroy unregisters the same eight.
 * Clicks are blocked until the delegate's testPassed is true, except on the message icon. Group
 * taps open a chat or quality-test screen, and a long press on an item in one of ten listed
 * statuses offers a delete popup.
 */
package com.zero.xbzx.module.home.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.db.DaoManager;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter;
import com.zero.xbzx.module.chat.page.presenter.QualityTestActivity;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.core.chat.ChatCallback;
import com.zero.xbzx.module.core.chat.ChatManager;
import com.zero.xbzx.module.chat.loader.GroupPageLoader;
import com.zero.xbzx.module.core.network.NetworkManager;
import com.zero.xbzx.module.core.tips.TipsState;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.settings.prefs.NotifyPrefs;
import com.zero.xbzx.module.settings.prefs.TeacherPrefs;
import com.zero.xbzx.module.teacher.binder.TeacherGroupBinder;
import com.zero.xbzx.module.teacher.view.TeacherGroupDelegate;
import com.zero.xbzx.module.questionspace.presenter.QuestionSpaceActivity;
import com.zero.xbzx.module.user.session.UserSession;
import com.zero.xbzx.module.usercenter.presenter.SystemFunctionActivity;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.notification.UINotification;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * @Description: 教师端-首页分组列表
 */
public class TeacherGroupListFragment extends AppBaseFragment<TeacherGroupDelegate, TeacherGroupBinder> {

    /**
     * Obtained in onCreate; used there and on item clicks to delete the notification group row by
     * its fixed group id.
     */
    private AoGroupDao groupDao;
    /**
     * Set in onDestroy, and cleared by the test-result event and by onResume.
     */
    private boolean destroyed = false;
    /**
     * Together with the persisted first-launch flag, limits the first-launch block in onCreate to
     * one run per instance.
     */
    private boolean notifyChecked = false;

    /**
     * Setting testPassed on the delegate opens the click gate in bindEventListener, and the
     * refresh that follows passes true. A null event does nothing.
     */
    private EventListener receiveTestResultListener = new EventListener() {
        @Override
        public String getEventName() {
            return "receive_test_result";
        }

        @Override
        public void onEvent(EventMessage event) {
            if (event != null) {
                mViewDelegate.testPassed = true;
                destroyed = false;
                mBinder.refreshGroups(true);
            }
        }
    };

    /**
     * Refreshes with true but leaves testPassed unchanged, so the click gate stays closed.
     */
    private EventListener testNotPassListener = new EventListener() {
        @Override
        public String getEventName() {
            return "receive_test_not_pass";
        }

        @Override
        public void onEvent(EventMessage event) {
            if (event != null) {
                mBinder.refreshGroups(true);
            }
        }
    };

    private EventListener networkChangeListener = new EventListener() {
        @Override
        public String getEventName() {
            return "network_change";
        }

        @Override
        public void onEvent(EventMessage event) {
            // Expects exactly one param holding an int: 1 refreshes groups with false, 2 asks the
            // delegate to reconnect, and other values are ignored. A param that is not an Integer
            // throws ClassCastException at the cast.
            if (event != null && event.params.length == 1) {
                int connectState = (int) event.params[0];
                if (connectState == 1) {
                    mBinder.refreshGroups(false);
                } else if (connectState == 2) {
                    mViewDelegate.reconnect();
                }
            }
        }
    };

    /**
     * Only shows the new-work badge, without inspecting the event; the badge is hidden again when
     * the homework entry is tapped.
     */
    private EventListener newWorkListener = new EventListener() {
        @Override
        public String getEventName() {
            return "teacher_home_new_work";
        }

        @Override
        public void onEvent(EventMessage event) {
            if (mViewDelegate != null) {
                mViewDelegate.setNewWorkVisible(true);
            }
        }
    };

    private EventListener sendMessageListener = new EventListener() {
        @Override
        public String getEventName() {
            return "send_message";
        }

        @Override
        public void onEvent(EventMessage event) {

        }
    };

    /**
     * Refreshes only the unread count, not the group list.
     */
    private EventListener finishQuestionListener = new EventListener() {
        @Override
        public String getEventName() {
            return "finish_question";
        }

        @Override
        public void onEvent(EventMessage event) {
            if (event != null){
                mBinder.refreshUnreadCount(true);
            }
        }
    };

    private EventListener refreshGroupItemListener = new EventListener() {
        @Override
        public String getEventName() {
            return "refresh_group_list_item";
        }

        @Override
        public void onEvent(EventMessage event) {
            // The first param must be an AoGroup; only that row is redrawn instead of reloading
            // the whole list.
            if (event != null && event.params.length > 0) {
                AoGroup aoGroup = (AoGroup) event.params[0];
                if (aoGroup != null) {
                    Logger.debug("TeacherGroupListFragment", "返回首页分组列表，刷新分组条目==", aoGroup.getGroupName());
                    mViewDelegate.refreshGroupItem(aoGroup);
                }
            }
        }
    };

    private EventListener answerResultListener = new EventListener() {
        @Override
        public String getEventName() {
            return "event_answer_result";
        }

        @Override
        public void onEvent(EventMessage event) {
            // A Boolean true reloads the first page locally through loadGroups; false stores a
            // pending flag in AppSettings instead. A first param that is not a Boolean is ignored.
            if (mViewDelegate != null && event != null && event.params.length > 0) {
                Object arg = event.params[0];
                if (arg instanceof Boolean) {
                    Boolean isSuccess = (Boolean) arg;
                    if (isSuccess) {
                        loadGroups();
                    } else {
                        AppSettings.setAnswerResultPending(true);
                    }
                }
            }
        }
    };

    @SuppressLint("CheckResult")
    private void loadGroups() {
        // subscribeOn and observeOn are both the main thread, so clearing the list, loading the
        // page with arguments 0 and 15 and showing it all run there. Errors go to an empty
        // handler, which leaves the list cleared and empty.
        Observable.<List<AoGroup>>create(emitter->{
            mViewDelegate.clearGroups();
            emitter.onNext(GroupPageLoader.loadPage(0, 15));
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(groups-> mViewDelegate.showGroups(groups), throwable -> {});
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each listener registered here is unregistered in onDestroy, so a new listener needs both
        // calls.
        EventBus.getInstance().register(refreshGroupItemListener);
        EventBus.getInstance().register(answerResultListener);
        EventBus.getInstance().register(sendMessageListener);
        EventBus.getInstance().register(finishQuestionListener);
        EventBus.getInstance().register(receiveTestResultListener);
        EventBus.getInstance().register(testNotPassListener);
        EventBus.getInstance().register(networkChangeListener);
        EventBus.getInstance().register(newWorkListener);

        // The DAO must be set before the delete below and before any item click uses it.
        groupDao = DaoManager.getInstance().getDaoSession().getAoGroupDao();
        // Clearing the persisted flag makes later instances skip this block on later launches too.
        if (!notifyChecked && TeacherPrefs.isFirstLaunch()){
            notifyChecked = true;
            TeacherPrefs.setFirstLaunch(false);
            SystemNotify ntf = new SystemNotify();
            ntf.setCreateTime(ntf.getCreateTime());
        }

        /**
         * 首先删除掉本地数据库中的遗留分组
         */
        groupDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq("xb_notification_groupid"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void onDestroy() {
        // Refreshing is stopped and the delegate released before the ChatManager callback
        // installed in onResume is cleared.
        mViewDelegate.release();
        mBinder.stopRefresh();
        destroyed = true;
        ChatManager.getInstance().getCallbacks().setCallback((ChatCallback) null);
        EventBus.getInstance().unregister(refreshGroupItemListener);
        EventBus.getInstance().unregister(answerResultListener);
        EventBus.getInstance().unregister(sendMessageListener);
        EventBus.getInstance().unregister(finishQuestionListener);
        EventBus.getInstance().unregister(receiveTestResultListener);
        EventBus.getInstance().unregister(testNotPassListener);
        EventBus.getInstance().unregister(networkChangeListener);
        EventBus.getInstance().unregister(newWorkListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installed again on every resume and cleared only in onDestroy, so the delegate's
        // callback stays set while the fragment is paused.
        ChatManager.getInstance().getCallbacks().setCallback(mViewDelegate.getChatCallback());
        if (destroyed) {
            destroyed = false;
        }
    }

    @Override
    protected Class<TeacherGroupDelegate> getViewDelegateClass() {
        return TeacherGroupDelegate.class;
    }

    private void bindViewCallbacks() {

        // Binds only when both delegate and binder exist. When a refresh fires, the binder is
        // checked again, and loadGroups is used if it is null.
        if (mViewDelegate != null && mBinder != null) {
            mViewDelegate.setRefreshListener(() -> {
                if (mBinder != null) {
                    mBinder.loadInitialData();
                } else {
                    loadGroups();
                }
            }, getActivity(), mBinder);
            bindGroupItemCallbacks();
        }
    }


    @Override
    protected void initData() {
        // Offline, only the offline view is shown and no remote refresh starts. Online, groups
        // refresh with true only when the teacher mode is 2.
        if (!ThreadUtils.isNetworkAvailable()) {
            mViewDelegate.showOfflineView();
        } else {
            mBinder.refreshGroups(TeacherPrefs.getTeacherMode() == 2);
            mBinder.refreshUnreadCount(true);
        }

        // The tip shows when the stored notify count exceeds the read count, for example 5 against
        // 3; equal counts, such as 3 and 3, show nothing.
        if (AppSettings.getNotifyCount() > AppSettings.getReadNotifyCount()) {
            mViewDelegate.showNotifyTip();
        }

        // Runs in both branches, so the locally loaded page is shown even when offline.
        loadGroups();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Refresh is also stopped in onDestroy, and onResume here does not restart it.
        mBinder.stopRefresh();
    }

    @Override
    public TeacherGroupBinder getDataBinder() {
        return new TeacherGroupBinder();
    }

    @Override
    protected void bindEventListener() {
        // Group refresh and item callbacks are bound before the click listener.
        bindViewCallbacks();
        mViewDelegate.setOnClickListener(v -> {
            // Until the test is passed, every listed id except the message icon shows the prompt,
            // writes it into the network status text and stops there.
            if (mViewDelegate.testPassed == false && v.getId() != R.id.iv_message) {
                ToastUtils.show("您的科目测试还未通过，请先进行科目测试");
                mViewDelegate.networkStatusText.setText("您的科目测试还未通过，请先进行科目测试");
                return;
            }
            if (v.getId() == R.id.iv_question_icon) {
                // Certify status 1 or an already shown guide leads to checkNotifyPermission.
                // Otherwise only status 0 starts certification, and any other status, such as 2,
                // does nothing.
                if (UserSession.certifyStatus() != 1 && !TeacherPrefs.isGuideShown()) {
                    if (UserSession.certifyStatus() == 0) {
                        mBinder.startCertification();
                    }
                } else {
                    checkNotifyPermission();
                }
            } else if (v.getId() == R.id.iv_group_receive) {
                // This toggles online with true; the question icon path through
                // checkNotifyPermission toggles it with false.
                ThreadUtils.runOnMainThread(() -> mBinder.toggleOnline(true));
            } else if (v.getId() == R.id.tv_connecting) {
                String text = mViewDelegate.networkStatusText.getText().toString();
                // Acts only when the status text equals this exact literal, so any change to the
                // delegate's wording has to be matched here.
                if ("当前网络已断开".equals(text)) {
                    ThreadUtils.runOnMainThread(() -> NetworkManager.getInstance().disconnect());
                }
            } else if (v.getId() == R.id.iv_question_history) {
                ThreadUtils.runOnMainThread(() -> {
                    startActivity(new Intent(App.getInstance().getContext(), QuestionSpaceActivity.class));
                });
            } else if (v.getId() == R.id.iv_message) {
                // The only id allowed through the test gate above.
                startActivity(new Intent(App.getInstance().getContext(), SystemFunctionActivity.class));
            } else if (v.getId() == R.id.rl_mine_homework) {
                ThreadUtils.runOnMainThread(() -> {
                    // The badge set by newWorkListener is hidden before the homework screen opens.
                    mViewDelegate.setNewWorkVisible(false);
                    startActivity(new Intent(App.getInstance().getContext(),
                            TeacherWorkHomeActivity.class));
                });
            }

        }, R.id.iv_question_icon, R.id.iv_group_receive, R.id.tv_connecting, R.id.iv_question_history, R.id.iv_message, R.id.rl_mine_homework);
    }

    private void bindGroupItemCallbacks() {
        mViewDelegate.setOnGroupListItemClickCallback(new TeacherGroupListAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(AoGroup aoGroup) {
                // Tapping the notification group deletes its database row and opens nothing.
                if ("xb_notification_groupid".equals(aoGroup.getGroupId())){
                    groupDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq("xb_notification_groupid"))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                else if (aoGroup.getIsQualityTest() || TextUtils.equals("1", aoGroup.getMethod()) || TextUtils.equals("2", aoGroup.getMethod()) || TextUtils.equals(
                        "3", aoGroup.getMethod()) || TextUtils.equals("4", aoGroup.getMethod())) {
                    // Reached for quality-test groups or for methods "1" through "4". Quality
                    // tests open QualityTestActivity and the rest open TeacherChatActivity, with
                    // the group in the "groupInfo" extra. Any other method value only shows the
                    // upgrade toast.
                    Class clz = aoGroup.getIsQualityTest() ? QualityTestActivity.class : TeacherChatActivity.class;
                    Intent intent = new Intent(App.getInstance().getContext(), clz);
                    intent.putExtra("groupInfo", aoGroup);
                    startActivity(intent);
                } else {
                    ToastUtils.show("您当前版本不支持查看该条目详情，请升级最新版本！");
                }
            }

            @Override
            public boolean onItemLongClick(View root, AoGroup aoGroup) {
                // The status must be non-null because equals is called on it; a status outside the
                // ten listed below returns false.
                Integer status = aoGroup.getStatus();
                /** 判断是否可以弹出删除对话框 **/
                if (status.equals(TeacherStatus.完成.getStatus()) ||
                        status.equals(TeacherStatus.学生撤销问题.getStatus()) ||
                        status.equals(TeacherStatus.已经解决.getStatus()) ||
                        status.equals(TeacherStatus.收到系统通知.getStatus()) ||
                        status.equals(TeacherStatus.应答超时.getStatus()) ||
                        status.equals(TeacherStatus.放弃解答.getStatus()) ||
                        status.equals(TeacherStatus.超时解决.getStatus()) ||
                        status.equals(TeacherStatus.申诉通过收入.getStatus()) ||
                        status.equals(TeacherStatus.申诉不通过.getStatus()) ||
                        status.equals(TeacherStatus.竞价不被选择.getStatus()) ) {

                    // Quality-test groups get no popup even in a listed status, and returning
                    // false reports the long press as not handled.
                    if (aoGroup.getIsQualityTest()){ //质检分组
                        return false;
                    }

                    // The popup content is built in code: one text line inside a vertical
                    // LinearLayout with a minimum width of 120dp, 8dp padding and 8dp elevation.
                    TextView textView = new TextView(root.getContext());
                    textView.setTextColor(Color.parseColor("#333333"));//文字为深灰
                    textView.setText("删除该问题");
                    textView.setTextSize(14);
                    LinearLayout lly = new LinearLayout(root.getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    lly.setOrientation(LinearLayout.VERTICAL);
                    lly.setMinimumWidth(DensityUtils.dp2px( 120)); // 设置最小宽度
                    lly.setBackgroundResource(R.drawable.bg_delete); //设置背景色，否则默认为null
                    int padding = DensityUtils.dp2px( 8);
                    lly.setPadding(padding, padding, padding, padding);
                    lly.addView(textView, lp);
                    lly.setElevation(DensityUtils.dp2px( 8));  //设置阴影
                    PopupWindow popupWindow = new PopupWindow(getContext());
                    popupWindow.setContentView(lly);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Gives the popup a background, even one wrapping a null bitmap, which older
                    // Android versions need before outside touches can dismiss it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchable(true);
                    int halfWidth = DensityUtils.getScreenWidth() / 2;//手机屏幕的一半
                    int distance = DensityUtils.dp2px(-10);
                    int width = DensityUtils.dp2px(20);
                    // The popup drops below the row, shifted right by half the screen width minus
                    // 20dp and up by 10dp. On a 1080px-wide screen at density 3 that is 540 - 60 =
                    // 480px right and 30px up.
                    popupWindow.showAsDropDown(root, halfWidth - width, distance, Gravity.START);
                    // A tap anywhere on the container deletes the question through the binder and
                    // closes the popup.
                    lly.setOnClickListener((view) -> {
                        mBinder.deleteQuestion(aoGroup);
                        popupWindow.dismiss();
                    });

                    // Returning true reports the long press to the adapter as handled.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The tips dialog appears only the first time, and TipsState is set as soon as the dialog is
     * shown, not when its button is pressed; the permission dialog follows that button. Later
     * calls go straight to the permission dialog. Either way, online is toggled with false at
     * once, without waiting for any dialog.
     */
    public void checkNotifyPermission() {
        if (!TipsState.isShown()) {
            CommDialog dialog = new CommDialog(getContext());
            View contentView = View.inflate(getContext(), R.layout.dialog_receive_tips, null);
            dialog.setContentTitle("温馨提示")
                    .hideClose()
                    .setContentView(contentView)
                    .setPositiveButton("我知道了", (v) -> {
                        showNotifyPermissionDialog();
                        dialog.dismiss();
                    })
                    .show();
            TipsState.setShown(true);
        } else {
            showNotifyPermissionDialog();
        }
        ThreadUtils.runOnMainThread(()->mBinder.toggleOnline(false));
    }

    private void showNotifyPermissionDialog() { //请求通知栏权限
        // Also reached from the tips dialog's button, when the fragment may no longer have an
        // activity; in that case nothing is shown.
        if(getActivity() == null) {
            return;
        }
        // Shown only while the reminder preference still asks for it and notifications are not
        // allowed.
        if (NotifyPrefs.shouldShowNotifyPermission() && !UINotification.isAllowNotify()) {
            View contentView = getLayoutInflater().inflate(R.layout.dialog_allow_notify, null, false);
            CheckBox cb = contentView.findViewById(R.id.cb_no_more);
            View checkCtn = contentView.findViewById(R.id.ll_cb_container);
            // Tapping anywhere in the container toggles the checkbox, not just the box itself.
            checkCtn.setOnClickListener((view)->cb.setChecked(!cb.isChecked()));
            // 请求通知栏权限
            CommDialog dialog = new CommDialog(getActivity());
            dialog.setContentTitle("通知栏权限申请")
                    .setMessage("开启通知栏权限可以更及时的看到学生发送的问题和消息")
                    .setContentView(contentView)
                    .hideClose()
                    .hideTopLine()
                    .hideMessageLine()
                    .setPositiveButton("去开启", (view)->{
                        // Both buttons turn the reminder preference off only when the checkbox is
                        // ticked; only this one also opens the notification settings.
                        UINotification.openNotificationSetting();
                        if(cb.isChecked()) {
                            NotifyPrefs.setNotifyReminder(false);
                        }
                        dialog.dismiss();
                    })
                    .setCancleButton("暂不开启", (view)->{
                        if(cb.isChecked()) {
                            NotifyPrefs.setNotifyReminder(false);
                        }
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Forwards to the binder; calls made while the binder is null are dropped.
     */
    public void updateCountdown(long questions, long answers){
        if (mBinder != null){
            mBinder.updateCountdown(questions, answers);
        }
    }
}
