/*
 * Loads the teacher main screen's data through several APIs and passes it to the delegate.
 * bindUserInfo keeps the user and asks the view to refresh. setupFragments waits for the user call
 * to end, either way, before it builds the tabs. The balance, unread and timing calls record a
 * time in prefs, and the membership call stores its answer. Failures of the balance, unread and
 * membership calls show nothing. queryTiming opens the timing screen when a running room comes
 * back.
 */
package com.zero.xbzx.module.main.binder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.zero.xbzx.api.pay.WalletApi;
import com.zero.xbzx.api.studygroup.TimingApi;
import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.api.teacher.TeacherHomeApi;
import com.zero.xbzx.api.user.UserApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.main.view.TeacherMainDelegate;
import com.zero.xbzx.module.settings.prefs.TeacherPrefs;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.module.timing.model.cache.TimingManager;

/** The main screen's data: the user, the wallet balance, unread notices, membership and timing. */
public class TeacherMainBinder extends BasePresenter<TeacherMainDelegate, TeacherHomeApi> {
    /** The balance shown is good this long (ms). */
    private static final long BALANCE_LIFETIME = 2 * 60 * 60 * 1000;
    /**
     * Null until a user load succeeds. The delegate falls back to it when AppSettings has no user.
     */
    private UserInfo userInfo;

    @Override
    protected TeacherHomeApi createApi() {
        return RetrofitHelper.create(TeacherHomeApi.class);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void bindUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // The answer can arrive after the view has been detached, so the refresh is skipped then.
        if (getView() != null) {
            getView().refreshUserInfo();
        }
    }

    public void loadUserInfo() {
        request(RetrofitHelper.create(UserApi.class).getUserInfo(), response -> {
            bindUserInfo(((ResultResponse<UserInfo>) response).result);
        }, (message, code) -> getView().showError(message));
    }

    /** The tabs, once the user is known (or could not be loaded). */
    public void setupFragments(FragmentManager fragmentManager) {
        request(RetrofitHelper.create(UserApi.class).getUserInfo(), response -> {
            bindUserInfo(((ResultResponse<UserInfo>) response).result);
            getView().setupFragments(fragmentManager);
        }, (message, code) -> {
            // On failure the tabs are still built before the error shows, so the screen stays
            // usable with its refresh button.
            getView().setupFragments(fragmentManager);
            getView().showError(message);
        });
    }

    /** Again after a failure: the user, the balance and the unread notices. */
    public void refreshData() {
        // Three separate requests. Their answers can come back in any order.
        loadUserInfo();
        refreshBalance();
        refreshUnread();
    }

    public void refreshBalance() {
        request(RetrofitHelper.create(WalletApi.class).getWalletInfo(), info -> {
            // Expiry is now plus two hours. Example: now 1,000,000 ms gives 1,000,000 + 7,200,000
            // = 8,200,000 ms.
            TeacherPrefs.setExpireTime(System.currentTimeMillis() + BALANCE_LIFETIME);
            getView().showBalance(info.result.balance);
            return null;
        }, (message, code) -> null);
    }

    public void refreshUnread() {
        request(getApi().getNoticeCount(), count -> {
            TeacherPrefs.setNextCheckTime(System.currentTimeMillis());
            // Any unread count above zero shows the dot. A count of 0 hides it.
            getView().setUnreadVisible(count.result.get("unread").getAsInt() > 0);
            return null;
        }, (message, code) -> null);
    }

    /** Asks whether the membership holds and keeps the answer. */
    public void checkMember() {
        request(getApi().checkMember(), answer -> {
            // A failed check leaves the stored answer from before untouched.
            AppSettings.setMemberChecked(answer.result.get("member").getAsBoolean());
            return null;
        }, (message, code) -> null);
    }

    /** Asks for a timing room that runs; one that does is kept and opened. */
    public void queryTiming(Activity activity) {
        request(RetrofitHelper.create(TimingApi.class).getRunningRoom(), response -> {
            // The time is recorded before the room is checked, so it is stored even when no room
            // comes back.
            TeacherPrefs.setTimingLimit(System.currentTimeMillis());
            TimingRoom room = ((ResultResponse<TimingRoom>) response).result;
            // Only a non-null room with status 1 opens the timing screen. isFinishing keeps it
            // from starting from an activity that is closing.
            if (room != null && room.getStatus() == 1 && !activity.isFinishing()) {
                TimingManager.saveRoom(room);
                Intent intent = new Intent(activity, NewTimeStudyActivity.class);
                intent.putExtra("id", room.getStudyId());
                intent.putExtra("room_id", room.getId());
                intent.putExtra("is_my_timing", true);
                activity.startActivity(intent);
            }
        }, null);
    }
}
