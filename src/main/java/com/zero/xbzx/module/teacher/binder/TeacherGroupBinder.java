package com.zero.xbzx.module.teacher.binder;

import android.content.Intent;

import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.api.teacher.TeacherHomeApi;
import com.zero.xbzx.common.db.DaoManager;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.helper.GroupDbHelper;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.certification.page.presenter.JoinTeacherActivity;
import com.zero.xbzx.module.chat.cache.ChatCacheManager;
import com.zero.xbzx.module.chat.loader.GroupPageLoader;
import com.zero.xbzx.module.teacher.view.TeacherGroupDelegate;

/** The older home's list: the teacher's state and groups from the server, going online, deleting. */
public class TeacherGroupBinder extends BasePresenter<TeacherGroupDelegate, TeacherAnswerApi> {
    /** Groups the list shows. */
    private static final int PAGE_SIZE = 15;

    @Override
    protected TeacherAnswerApi createApi() {
        return RetrofitHelper.create(TeacherAnswerApi.class);
    }

    /** The teacher's state (test passed, online), then the groups; showLoading: the spinner shows meanwhile. */
    public void refreshGroups(boolean showLoading) {
        if (showLoading) {
            getView().showRefreshing();
        }
        request(getApi().queryTeacherRestState(), state -> {
            getView().testPassed = !"0".equals(state.result.get("enable").getAsString());
            getView().showOnline(state.result.get("status").getAsInt() == 1);
            return null;
        }, (message, code) -> null);
        request(RetrofitHelper.create(UserChatApi.class).getTeacherGroupList(1), groups -> {
            AoGroupDao dao = DaoManager.getInstance().getDaoSession().getAoGroupDao();
            if (groups.result != null) {
                for (AoGroup group : groups.result) {
                    GroupPageLoader.cacheGroup(dao, group);
                    GroupDbHelper.save(group);
                }
            }
            // After the fragment's own load of the stored list, which may still be on its way.
            ThreadUtils.postToMain(() -> {
                if (getView() != null) {
                    getView().showGroups(GroupPageLoader.loadPage(0, PAGE_SIZE));
                }
            });
            stopRefresh();
            return null;
        }, (message, code) -> {
            stopRefresh();
            return null;
        });
    }

    /** The pull on the list: everything again from the server. */
    public void loadInitialData() {
        refreshGroups(false);
    }

    /** How many notices there are; showTip: the dot shows when some are unread. */
    public void refreshUnreadCount(boolean showTip) {
        request(RetrofitHelper.create(TeacherHomeApi.class).getNoticeCount(), count -> {
            int total = count.result.get("total").getAsInt();
            AppSettings.setNotifyCount(total);
            if (showTip && total > AppSettings.getReadNotifyCount()) {
                getView().showNotifyTip();
            }
            return null;
        }, (message, code) -> null);
    }

    public void stopRefresh() {
        if (getView() != null) {
            getView().finishRefresh();
        }
    }

    public void startCertification() {
        getView().getContext().startActivity(new Intent(getView().getContext(), JoinTeacherActivity.class));
    }

    /** online: the teacher takes questions now, and goes to rest; else starts taking them. */
    public void toggleOnline(boolean online) {
        request(getApi().takeRest(online ? 0 : 1), answer -> {
            getView().showOnline(answer.result.get("status").getAsInt() == 1);
            return null;
        }, (message, code) -> {
            ToastUtils.show(message);
            return null;
        });
    }

    /** Deletes a finished question on the server, then here. */
    public void deleteQuestion(AoGroup group) {
        request(getApi().deleteQuestion(group.getAnswerId()), answer -> {
            ChatCacheManager.getInstance().getGroupCache().remove(group.getGroupId());
            getView().removeGroup(group);
            return null;
        }, (message, code) -> {
            ToastUtils.show(message);
            return null;
        });
    }

    public void updateCountdown(long questions, long answers) {
        getView().showCountdown(questions, answers);
    }
}
