/*
 * The view half of the teacher's question list. It inflates the list layout and backs a
 * RecyclerView with a TeacherGroupListAdapter. TeacherGroupBinder feeds it server results through
 * showGroups, showOnline, removeGroup, showCountdown, showNotifyTip and the refresh spinner calls.
 * The online flag that showOnline records is what reconnect shows again once the network is back,
 * and getChatCallback updates one adapter row in place when a message arrives. create must run
 * before every other method, because the adapter, the refresh layout and the status text are only
 * set there.
 */
package com.zero.xbzx.module.teacher.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.mvp.view.BaseFragmentView;
import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.module.core.chat.ChatCallback;
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter;
import com.zero.xbzx.module.teacher.binder.TeacherGroupBinder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The older home's question list: going online, network state, entries, and the groups. */
public class TeacherGroupDelegate extends BaseFragmentView<Fragment> {
    /** The subject test is passed: the entries work. */
    public boolean testPassed;
    public TextView networkStatusText;
    private TeacherGroupListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The last state passed to showOnline, which reconnect reuses. It starts false, so a reconnect
     * before any showOnline shows the resting state.
     */
    private boolean online;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_teacher_group_list;
    }

    @Override
    public void create(Object host, LayoutInflater inflater, ViewGroup container) {
        super.create(host, inflater, container);
        networkStatusText = findViewById(R.id.tv_connecting);
        refreshLayout = findViewById(R.id.refresh_layout);
        RecyclerView list = findViewById(R.id.rv_groups);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new TeacherGroupListAdapter(inflater.getContext());
        list.setAdapter(adapter);
    }

    /**
     * The pull gesture on the refresh layout runs onRefresh. This needs create to have run first,
     * or refreshLayout is still null.
     */
    public void setRefreshListener(Runnable onRefresh, Activity activity, TeacherGroupBinder binder) {
        refreshLayout.setOnRefreshListener(layout -> onRefresh.run());
    }

    public void setOnGroupListItemClickCallback(TeacherGroupListAdapter.OnGroupItemClickListener listener) {
        adapter.setOnGroupItemClickListener(listener);
    }

    /**
     * Replaces the adapter's whole list. The binder posts this call to the main thread.
     */
    public void showGroups(List<AoGroup> groups) {
        adapter.setDataList(groups);
    }

    /** Empties the list (on the main thread, whichever thread asks). */
    public void clearGroups() {
        ThreadUtils.runOnMainThread(() -> adapter.setDataList(Collections.emptyList()));
    }

    public void refreshGroupItem(AoGroup group) {
        adapter.updateGroup(group);
    }

    /**
     * indexOf relies on AoGroup's equals. A group not in the list gives -1 and nothing changes.
     * notifyItemRemoved animates just that row instead of rebinding all of them.
     */
    public void removeGroup(AoGroup group) {
        int index = adapter.getDataList().indexOf(group);
        if (index >= 0) {
            adapter.getDataList().remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    /** New messages show as their group's last message. */
    public ChatCallback getChatCallback() {
        // Rows are scanned in order, and only the first group whose non-null id equals the
        // message's group id gets the message. A message for a group not in the list changes
        // nothing.
        return message -> {
            for (AoGroup group : adapter.getDataList()) {
                if (group.getGroupId() != null && group.getGroupId().equals(message.getGroupId())) {
                    group.setLastMessage(message);
                    adapter.updateGroup(group);
                    return;
                }
            }
        };
    }

    /** Taking questions (true) or resting. */
    public void showOnline(boolean online) {
        this.online = online;
        // The two icons swap. Taking questions hides the question icon and shows the receive icon,
        // and resting does the reverse.
        findViewById(R.id.iv_question_icon).setVisibility(online ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_group_receive).setVisibility(online ? View.VISIBLE : View.GONE);
        networkStatusText.setText(online ? "接单中" : "休息中");
    }

    public void showOfflineView() {
        networkStatusText.setText("当前网络已断开");
    }

    /** The link dropped: the state shows again once the network is there, else that it is gone. */
    public void reconnect() {
        // With a network the remembered online state is restored. Without one the disconnected
        // text replaces it.
        if (ThreadUtils.isNetworkAvailable()) {
            showOnline(online);
        } else {
            showOfflineView();
        }
    }

    public void showNotifyTip() {
        findViewById(R.id.iv_notify_dot).setVisibility(View.VISIBLE);
    }

    public void setNewWorkVisible(boolean visible) {
        findViewById(R.id.iv_new_work).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * For example, questions 3 and answers 5 give "今日还可提问3次，还可解答5次". The fixed Locale keeps the
     * digits the same whatever the device's language.
     */
    public void showCountdown(long questions, long answers) {
        ((TextView) findViewById(R.id.tv_countdown)).setText(
                String.format(Locale.CHINA, "今日还可提问%d次，还可解答%d次", questions, answers));
    }

    /**
     * Plays only the spinner's animation, so refreshGroups(true) does not fire the pull listener
     * and start a second load.
     */
    public void showRefreshing() {
        refreshLayout.autoRefreshAnimationOnly();
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Stops the spinner and drops the item click listener, so the adapter no longer calls into the
     * host.
     */
    public void release() {
        finishRefresh();
        adapter.setOnGroupItemClickListener(null);
    }
}
