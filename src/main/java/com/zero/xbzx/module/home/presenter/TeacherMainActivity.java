/*
 * Runs the teacher home screen: it builds the view delegate and data binder, routes taps and
 * launch intents to other pages, and keeps a floating study timer on screen while a timing room is
 * running. It listens on two buses. Named listeners on the app's own EventBus update unread marks,
 * certification, test results and user info, and start video calls. A greenrobot sticky String
 * subscription shows notice dots and asks for dial permission. Lifecycle methods share state
 * across calls: onCreate registers the listeners and onDestroy removes them, onResume registers
 * the network receiver once, and onStart/onStop attach or detach the floating timer.
 */
package com.zero.xbzx.module.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.call.CallChecker;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.studygroup.HomeBroadcastReceiver;
import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.utils.ClickGuard;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtil;
import com.zero.xbzx.common.utils.TipPopup;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chat.page.presenter.StudentChatActivity;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.chat.receiver.NetWorkReceiver;
import com.zero.xbzx.module.common.presenter.SearchGroupActivity;
import com.zero.xbzx.module.common.presenter.WalletInformActivity;
import com.zero.xbzx.module.core.chat.ChatManager;
import com.zero.xbzx.module.loginmode.helper.LoginModeHelper;
import com.zero.xbzx.module.main.binder.TeacherMainBinder;
import com.zero.xbzx.module.main.view.TeacherMainDelegate;
import com.zero.xbzx.module.location.LocationHelper;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.settings.prefs.TeacherPrefs;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.file.ImageFileHelper;
import com.zero.xbzx.module.timing.model.cache.TimingManager;
import com.zero.xbzx.module.rtc.CallActivity;
import com.zero.xbzx.module.rtc.CallManager;
import com.zero.xbzx.module.studygroup.presenter.CreatStudyGroupActivity;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.module.studygroup.view.TimeWorkFloatingView;
import com.zero.xbzx.module.studygroup.view.TimingFloatingView;
import com.zero.xbzx.module.usercenter.presenter.UserInfoActivity;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.notification.UINotification;
import com.zero.xbzx.statusbar.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.RTCH264Util;

/**
 * The delegate owns the views (anchorView, noticeNewView, pageState) and the binder owns data
 * loading. Most handlers here only pick which of the two to call.
 */
public class TeacherMainActivity extends AppBaseActivity<TeacherMainDelegate, TeacherMainBinder> {
    /**
     * Kept so onDestroy can close a tip that is still open.
     */
    private TipPopup popup;
    /**
     * Created and registered lazily in the first onResume, then unregistered in onDestroy only if
     * it was created.
     */
    private NetWorkReceiver networkReceiver;
    /**
     * Registered in onStart only while a timing room is running. The null check keeps it to one
     * registration per activity instance.
     */
    private HomeBroadcastReceiver homeBroadcastReceiver;

    public TeacherMainActivity() {
        new LocationHelper(location -> {
        });
    }

    /**
     * Builds the wrap-content tip from R.layout.layout_dialog_sendtarget_check and anchors it to
     * the delegate's anchorView. Taps outside it or on tv_check close it.
     */
    private void showPopup() {
        TipPopup.Builder builder = new TipPopup.Builder(App.getInstance().getContext());
        builder.setLayoutRes(R.layout.layout_dialog_sendtarget_check);
        builder.setStyle(R.style.Popup_Animator);
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup = builder.build();
        TextView checkView = (TextView) popup.findView(R.id.tv_check);
        checkView.setOnClickListener(view -> {
            popup.dismiss();
        });
        popup.popupWindow.setOutsideTouchable(true);
        popup.show(mViewDelegate.anchorView);
        // The dismiss listener is what records the tip as seen. onCreate checks that flag before
        // showing it, so the tip keeps appearing until it is dismissed this way.
        popup.popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LoginModeHelper.setDialogShown(true);
            }
        });
    }

    /**
     * If both storage permissions are already held, only the image cache is cleared. Otherwise the
     * user is asked, and a grant clears the cache and posts two refresh events.
     */
    private void requestStoragePermission() {
        if (checkPermission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ImageFileHelper.clearCache();
            return;
        }
        requestPermission("需要申请开通系统文件读写权限", new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"},
                new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        ImageFileHelper.clearCache();
                        // Both events go on the app's own bus, not greenrobot. Listeners elsewhere
                        // can then redo work that may have failed without storage access.
                        com.zero.xbzx.common.event.EventBus.getInstance().post(new EventMessage("send_message"));
                        com.zero.xbzx.common.event.EventBus.getInstance().post(new EventMessage("inform_group_update"));
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.show("需要开通文件读写权限，请到设置中打开权限！");
                    }
                });
    }

    /**
     * The close button is hidden, so the confirm button is the only path shown. Confirming
     * dismisses the dialog and then finishes the room through TimingManager.
     */
    private void showTimingCompleteDialog() {
        CommDialog dialog = new CommDialog(this);
        dialog.setContentTitle("计时提醒").setMessage("恭喜你！完成了一次计时学习").hideClose();
        dialog.setPositiveButton("确定", view -> {
            dialog.dismiss();
            TimingManager.finishRoom();
        }).show();
    }

    @Override
    protected void bindEventListener() {
        // A single listener serves all five ids in the array below, and the if-chain dispatches on
        // the tapped view's id. An id left out of the array never reaches this code.
        mViewDelegate.setOnClickListener((view) -> {
            // Taps arriving faster than ClickGuard allows are dropped, so repeated clicks don't
            // start duplicate pages.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (view.getId() == R.id.iv_search) {
                startActivity(new Intent(this, SearchGroupActivity.class));
            } else if (R.id.ll_home_click_inform_root == view.getId()) {
                startActivity(new Intent(this, WalletInformActivity.class));
            } else if (R.id.tv_creat_study_group == view.getId()) {
                startActivity(new Intent(this, CreatStudyGroupActivity.class));
            } else if (R.id.btn_refresh == view.getId()) {
                // The view is reset before the binder reloads, so stale content is cleared before
                // new data arrives.
                mViewDelegate.resetView();
                mBinder.refreshData();
            } else if (R.id.tv_home_main_profile_root == view.getId()) {
                // The launch is posted to the main thread. It passes whatever
                // mBinder.getUserInfo() holds at that moment under intent_key_user_info.
                ThreadUtils.postToMain(() -> {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("intent_key_user_info", mBinder.getUserInfo());
                    startActivity(intent);
                });
            }
        }, new int[]{R.id.iv_search, R.id.ll_home_click_inform_root, R.id.tv_creat_study_group,
                R.id.btn_refresh, R.id.tv_home_main_profile_root});
    }

    /**
     * This is a sticky greenrobot subscription, so the last String posted before register() is
     * delivered on registration as well. Every branch is skipped unless the delegate's pageState
     * is 0. Two notice keys show the dot, one hides it, and apply_call_phone asks for CALL_PHONE
     * before opening the dialer.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(final String name) {
        if (mViewDelegate.pageState == 0) {
            if (name != null && name.equals("refund_about_inform")) {
                mViewDelegate.noticeNewView.setVisibility(View.VISIBLE);
            } else if (name != null && name.equals("about_money_inform")) {
                mViewDelegate.noticeNewView.setVisibility(View.VISIBLE);
            } else if (name != null && name.equals("about_money_inform_gsoe")) {
                mViewDelegate.noticeNewView.setVisibility(View.GONE);
            } else if (name != null && name.equals("apply_call_phone")) {
                requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？", new String[]{android.Manifest.permission.CALL_PHONE}, new PermissionCallback() {
                    @Override
                    public void onGetPermission() {
                        // ACTION_DIAL only fills in the dialer, and the user still places the
                        // call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55501234"));
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied() {
                        ToastUtils.show("拨打电话权限被禁止，请到设置中打开权限！");
                    }
                });
            }
        }
    }

    @Override
    protected Class<TeacherMainDelegate> getViewDelegateClass() {
        return TeacherMainDelegate.class;
    }
    /**
     * Built anew by each successful showTimingFloating call. onStart and onStop use it only while
     * floatingShown is true.
     */
    private TimingFloatingView timingFloatingView;
    /**
     * Tracks whether the floating timer is currently added. It keeps showTimingFloating from
     * building a second view and lets onStop know there is something to detach.
     */
    private boolean floatingShown;

    /**
     * Clears the flag and removes the floating view through the FloatingView singleton, so the
     * next show call rebuilds it.
     */
    protected void hideTimingFloating() {
        floatingShown = false;
        FloatingView.get().remove();
    }

    protected void showTimingFloating() {
        if (floatingShown) {
            return;
        }
        // findContentLayout returns the cached frame when one is set and otherwise looks up
        // android.R.id.content.
        contentLayout = findContentLayout(this);
        timingFloatingView = new TimingFloatingView(getApplicationContext());
        // When the countdown completes, the view calls back here to open the completion dialog.
        // The callback's return value is null.
        timingFloatingView.setOnCompletionListener(() -> {
            showTimingCompleteDialog();
            return null;
        });
        FloatingView.get().customView(timingFloatingView);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the timer to the top-right corner. The top margin equal to the status bar height
        // below keeps it under the status bar.
        frameLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
        frameLayoutParams.setMargins(0, statusBarHeight, 0, 0);
        FloatingView.get().layoutParams(frameLayoutParams);
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onClick(FloatingMagnetView view) {
                // A click does nothing while the view has no room info. Otherwise it reopens
                // NewTimeStudyActivity for that room with the same extras onCreate uses, plus
                // whether the alarm is ringing.
                TimingRoom roomInfo = timingFloatingView.getTimingInfo();
                if (roomInfo == null) {
                    return;
                }
                if (ClickGuard.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(TeacherMainActivity.this, NewTimeStudyActivity.class);
                intent.putExtra("id", roomInfo.getStudyId());
                intent.putExtra("room_id", roomInfo.getId());
                intent.putExtra("is_my_timing", true);
                intent.putExtra("timing_alarm_is_ring", timingFloatingView.isAlarmRing());
                startActivity(intent);
            }
        });
        // The flag is set only after add() succeeds, so any exception during setup leaves it false
        // and a later call tries again.
        FloatingView.get().add();
        floatingShown = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before the fragment setup, so the delegate is initialized with the binder
        // before either setupFragments path uses it.
        requestStoragePermission();
        initData();
        // Identity 1 or a first launch lets the delegate set up the fragments with loadPending
        // set. Every other case hands fragment setup to the binder.
        if (AppSettings.getIdentity() == 1 || TeacherPrefs.isFirstLaunch()) {
            mViewDelegate.loadPending = true;
            mViewDelegate.setupFragments(getSupportFragmentManager());
        } else {
            mBinder.setupFragments(getSupportFragmentManager());
        }

        // These named listeners on the app's own bus are unregistered one by one in onDestroy. A
        // listener added here must also be removed there.
        com.zero.xbzx.common.event.EventBus.getInstance().register(userInfoChangedListener);
        com.zero.xbzx.common.event.EventBus.getInstance().register(certificationListener);
        com.zero.xbzx.common.event.EventBus.getInstance().register(testResultListener);
        com.zero.xbzx.common.event.EventBus.getInstance().register(loginOutListener);
        // Clears notifications with ids 1 and 256 when the screen opens. onNewIntent does the
        // same.
        UINotification.cancel(1);
        UINotification.cancel(256);
        com.zero.xbzx.common.event.EventBus.getInstance().register(unreadMessageListener);
        com.zero.xbzx.common.event.EventBus.getInstance().register(createRoomListener);
        com.zero.xbzx.common.event.EventBus.getInstance().register(userLeftListener);
        initStatusBar(false, 0);
        // greenrobot throws if an object registers twice, so the check guards against a second
        // registration of this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handleGoChatIntent(getIntent());
        ImageFileHelper.clearCache();
        // The launch time is compared with TeacherPrefs.getTimingLimit() below. Only when it is
        // later is the server asked for the current timing.
        long lastRefreshTime = AppSettings.getLaunchTime();
        UserInfo userInfo = AppSettings.getUserInfo();
        // A cached user binds at once. Without one, the binder loads it.
        if (userInfo != null) {
            mBinder.bindUserInfo(userInfo);
        } else {
            mBinder.loadUserInfo();
        }
        // A Gson JsonSyntaxException from any call in this block is printed and skipped, so the
        // rest of onCreate still runs.
        try {
            TimingRoom room = TimingManager.getRunningRoom();
            if (room != null) {
                long startTime = TimingManager.getStartTime();
                // If the room's creation date and the stored start time format to different days,
                // the room is stale and gets cleared. For example, a room created one evening with
                // a start time stamped the next day is cleared.
                if (room.getCreateTime() != null && !TextUtils.equals(DateUtils.formatDate(room.getCreateTime()), DateUtils.formatDate(startTime))) { // 时间已过0点 计时已过期
                    TimingManager.clearRoom();
                    if (lastRefreshTime > TeacherPrefs.getTimingLimit()) {
                        mBinder.queryTiming(this);
                    }
                } else {
                    // Only status 1 counts as running. Such a room reopens its study page in a new
                    // task, and any other status clears the cached room.
                    if (room.getStatus() == 1) {
                        Intent intent = new Intent(this, NewTimeStudyActivity.class);
                        intent.putExtra("id", room.getStudyId());
                        intent.putExtra("room_id", room.getId());
                        intent.putExtra("is_my_timing", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        TimingManager.clearRoom();
                    }
                }
            } else {
                if (lastRefreshTime > TeacherPrefs.getTimingLimit()) {
                    mBinder.queryTiming(this);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // The membership check runs only for a member who is not yet verified.
        if (AppSettings.isMember() && !AppSettings.isVerified()) {
            mBinder.checkMember();
        }
        // Posting to anchorView defers the tip until the view is attached, because a popup cannot
        // be shown against an unattached anchor.
        mViewDelegate.anchorView.post(() -> {
            if (!LoginModeHelper.isDialogShown()) {
                showPopup();
            }
        });
    }

    @Override
    protected void onResume() {
        // onResume runs many times, and the null check keeps the receiver to one registration per
        // instance.
        if (networkReceiver == null) {
            networkReceiver = new NetWorkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        }
        // Under 60 logins, both refreshes below run on every resume. After that, each has its own
        // time test.
        int loginTimes = TeacherPrefs.getLoginTimes();
        long lastRefreshTime = AppSettings.getLaunchTime();

        long expireTime = TeacherPrefs.getExpireTime();
        // The balance refreshes when the launch time passed expireTime, or when expireTime is more
        // than 2 hours (2 * 60 * 60 * 1000 = 7,200,000 ms) ahead. For example, an expiry 3 hours
        // away triggers a refresh, and one 1 hour away does not.
        if (loginTimes < 60 || lastRefreshTime > expireTime || expireTime - System.currentTimeMillis() > 2 * 60 * 60 * 1000) {
            mBinder.refreshBalance();
        }
        long nextCheckTime = TeacherPrefs.getNextCheckTime();
        // Unread counts refresh when the launch time passed nextCheckTime or when nextCheckTime
        // falls on a different day than now.
        if (loginTimes < 60 || lastRefreshTime > nextCheckTime || !DateUtils.isSameDay(System.currentTimeMillis(), nextCheckTime)) {
            mBinder.refreshUnread();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        TimingRoom room = TimingManager.getRunningRoom();
        // A running timing room shows the floating timer on this page
        if (room != null && room.getStatus() == 1) {
            // showTimingFloating returns early when already shown, so coming back from onStop
            // reuses the existing view. attach and resume then put it back on this activity and
            // restart its ticking.
            showTimingFloating();
            FloatingView.get().attach(this);
            timingFloatingView.resume();
            if (homeBroadcastReceiver == null) {
                homeBroadcastReceiver = HomeBroadcastReceiver.register(this);
            }
        } else {
            // With no running room, or a room in any other status, the floating view is removed
            // and the flag cleared.
            hideTimingFloating();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is detached and paused only if it was shown. onStart reattaches and resumes
        // it.
        if (floatingShown) {
            FloatingView.get().detach(this);
            timingFloatingView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.zero.xbzx.common.event.EventBus.getInstance().unregister(certificationListener);
        com.zero.xbzx.common.event.EventBus.getInstance().unregister(testResultListener);
        com.zero.xbzx.common.event.EventBus.getInstance().unregister(userInfoChangedListener);
        com.zero.xbzx.common.event.EventBus.getInstance().unregister(loginOutListener);
        com.zero.xbzx.common.event.EventBus.getInstance().unregister(unreadMessageListener);
        com.zero.xbzx.common.event.EventBus.getInstance().unregister(createRoomListener);
        com.zero.xbzx.common.event.EventBus.getInstance().unregister(userLeftListener);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (homeBroadcastReceiver != null) {
            unregisterReceiver(homeBroadcastReceiver);
        }
        // Clearing the listener stops the support check from calling back into a destroyed
        // activity.
        if (h264Util != null) {
            h264Util.setH264Listener(null);
        }
        // Closed without its dismiss listener, so an unread tip still shows next time.
        if (popup != null) {
            popup.popupWindow.setOnDismissListener(null);
            popup.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleGoChatIntent(intent);
        handleNotifyIntent(intent);
        UINotification.cancel(1);
        UINotification.cancel(256);
    }

    public void initData() {
        mViewDelegate.init(mBinder, this);
        // An install time of 0 means none was stored yet, so it is set once and kept afterwards.
        if (AppSettings.getInstallTime() == 0) {
            AppSettings.setInstallTime(System.currentTimeMillis());
        }
        // initData covers the launch intent. Later intents go through onNewIntent.
        handleNotifyIntent(getIntent());
        // The update event is posted with a delay of 2000 instead of at once.
        com.zero.xbzx.common.event.EventBus.getInstance().postDelayed(new EventMessage("app_update_event"), 2000);
    }

    @Override
    public TeacherMainBinder getDataBinder() {
        return new TeacherMainBinder();
    }

    /**
     * The event carries a boolean in params[0] that toggles the unread mark. Events with null
     * params are ignored, and a non-boolean first param would fail the cast.
     */
    private EventListener unreadMessageListener = new EventListener() {
        @Override
        public void onEvent(EventMessage event) {
            if (event.params == null) {
                return;
            }
            boolean hasUnread = (boolean) event.params[0];
            mViewDelegate.setUnreadVisible(hasUnread);
        }

        @Override
        public String getEventName() {
            return "home_item_message_unread";
        }
    };
    private EventListener userLeftListener = new EventListener() {
        @Override
        public void onEvent(EventMessage event) {
            // Any user-left event clears the app-wide in-call flag and the call user.
            App.getInstance().inCall = false;
            App.getInstance().callUser = null;
        }

        @Override
        public String getEventName() {
            return "userLeftEvent";
        }
    };
    /**
     * Holds the user from the most recent createRoom event. The listener below reads it when it
     * fires, so a newer event replaces the user for a check still pending.
     */
    private RoomUser pendingRoomUser;
    private RTCH264Util h264Util;
    /**
     * The event is skipped when CallManager reports a duration above 0 or carries no params.
     * Otherwise params[0] becomes the pending user and an H.264 support check starts.
     */
    private EventListener createRoomListener = new EventListener() {
        @Override
        public void onEvent(EventMessage event) {
            if (CallManager.getInstance().getDuration() > 0) {
                return;
            }
            if (event.params == null || event.params.length <= 0) {
                return;
            }
            pendingRoomUser = (RoomUser) event.params[0];
            // The util and its listener are created only once. Later events reuse them and just
            // start another isSupportH264 check.
            if (h264Util == null) {
                h264Util = new RTCH264Util();
                RTCH264Util.IsSupportH264Listener h264Listener = new RTCH264Util.IsSupportH264Listener() {
                    @Override
                    public void onSupport() {
                        // The in-call flags are set only when CallChecker reports the call as
                        // available. The CallActivity launch below happens either way.
                        if (CallChecker.getInstance().isCallAvailable(getApplicationContext())) {
                            App.getInstance().inCall = true;
                            App.getInstance().callUser = pendingRoomUser;
                        }
                        // The start time is stamped before launching CallActivity, with the
                        // pending user passed under both extras.
                        CallManager.getInstance().callStartTime = System.currentTimeMillis();
                        Intent intent = new Intent(getApplicationContext(), CallActivity.class);
                        intent.putExtra("user_info", pendingRoomUser);
                        intent.putExtra("user_other_info", pendingRoomUser);
                        startActivity(intent);
                    }

                    @Override
                    public void onNoSupport() {
                        // On devices without support, a chat message goes to the room and a user
                        // message with type 10 is sent to the same room id.
                        AoMessage aoMessage = CallManager.getInstance().createMessage();
                        aoMessage.setMessage("对方向你发起了视频连线请求");
                        aoMessage.setGroupId(pendingRoomUser.getRoomId());
                        LoadingDialogUtil.dismiss();
                        ChatManager.getInstance().sendMessage(aoMessage);
                        RoomUser user = CallManager.getInstance().createRoomUser();
                        user.setMsgType(10);
                        user.setRoomId(pendingRoomUser.getRoomId());
                        ChatManager.getInstance().getChatService().sendUserMessage(user);
                    }

                    @Override
                    public void onDismiss() {

                    }
                };
                h264Util.setH264Listener(h264Listener);
            }
            // The text passed here is shown to the user when the device lacks support.
            h264Util.isSupportH264("当前手机暂不支持视频连线功能，建议更换其他手机保证该功能的正常使用");
        }

        @Override
        public String getEventName() {
            return "createRoomEvent";
        }
    };

    /**
     * A type of -1 means the extra is absent, and nothing changes. Type 2 selects the message tab,
     * and any other value selects the other tab.
     */
    private void handleNotifyIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra("key_notify_message_type", -1);
        if (type != -1) {
            mViewDelegate.setMessageTab(type == 2);
        }
    }

    private EventListener userInfoChangedListener = new EventListener() {
        @Override
        public void onEvent(EventMessage event) {
            if (event != null) {
                if (event.params.length != 1) {
                    return;
                }
                boolean refresh = (boolean) event.params[0];
                if (refresh && mViewDelegate != null) {
                    if (AppSettings.getUserInfo() != null) mViewDelegate.refreshUserInfo();
                    else mBinder.loadUserInfo();
                }
            }
        }

        @Override
        public String getEventName() {
            return "user_info_has_changed";
        }
    };

    private EventListener certificationListener = new EventListener() {
        @Override
        public void onEvent(EventMessage event) {
            if (mViewDelegate != null) {
                Logger.debug("orin", "update main certification state");
                if (AppConfig.isTeacher()) {
                    try {
                        if (event.params != null && event.params.length == 1) {
                            if ((boolean) event.params[0]) {
                                mViewDelegate.refreshCertification();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public String getEventName() {
            return "certification_finish";
        }
    };

    private EventListener testResultListener = new EventListener() {
        @Override
        public void onEvent(EventMessage event) {
            if (event != null) {
                mViewDelegate.setTestResultVisible(AppSettings.getIdentity() != 2);
            }
        }

        @Override
        public String getEventName() {
            return "receive_test_result";
        }
    };

    private EventListener loginOutListener = new EventListener() {
        @Override
        public void onEvent(EventMessage event) {
            try {
                if (TimingManager.getRunningRoom() != null) {
                    TimingManager.clearRoom();
                    TimeWorkFloatingView.getInstance(TeacherMainActivity.this).hide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getEventName() {
            return "login_out";
        }
    };

    /**
     * Set by showTimingFloating from findContentLayout.
     */
    private FrameLayout contentLayout;

    /**
     * Opens the teacher or student chat page, chosen by AppConfig, with the extra's serializable
     * group info. It returns true only when that launch happened.
     */
    private boolean handleGoChatIntent(Intent intent) {
        if (intent != null && intent.hasExtra("key_go_message_type")) {
            Intent toIntent = new Intent(this, AppConfig.isTeacher() ?
                    TeacherChatActivity.class : StudentChatActivity.class);
            toIntent.putExtra("groupInfo", intent.getSerializableExtra("key_go_message_type"));
            toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toIntent);
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null activity, and the cached frame once contentLayout is set. A failed
     * lookup is printed, and the method then returns contentLayout, which is null at that point.
     */
    private FrameLayout findContentLayout(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (contentLayout == null) {
            try {
                Window window = activity.getWindow();
                return (FrameLayout) window.getDecorView().findViewById(android.R.id.content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contentLayout;
    }
}
