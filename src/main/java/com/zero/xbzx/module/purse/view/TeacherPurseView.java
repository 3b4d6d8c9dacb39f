/*
 * Builds the purse screen: a refresh layout around a record list, plus a balance text.
 * TeacherPurseBinder drives it. setLoadListeners hands pull-to-refresh and load-more to the
 * caller's callbacks. The binder's results then arrive through showBalance and showRecords, and
 * showRecords also stops the loading indicators.
 */
package com.zero.xbzx.module.purse.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.money.adapter.TradeDetailAdapter;

import java.util.List;

/** The purse: the balance over the list of income and outgo. */
public class TeacherPurseView extends BaseActivityPresenter<Activity> {
    private final TradeDetailAdapter adapter = new TradeDetailAdapter();
    private SmartRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_purse;
    }

    @Override
    public void create(Object host, LayoutInflater inflater, ViewGroup container) {
        super.create(host, inflater, container);
        refreshLayout = findViewById(R.id.srl_purse);
        RecyclerView list = findViewById(R.id.rv_purse);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
    }

    /**
     * Must run after create, because refreshLayout is looked up there. The layout argument each
     * listener receives is dropped.
     */
    public void setLoadListeners(Runnable onRefresh, Runnable onLoadMore) {
        refreshLayout.setOnRefreshListener(layout -> onRefresh.run());
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore.run());
    }

    public void showBalance(int balance) {
        ((TextView) findViewById(R.id.tv_balance)).setText(balance + "学豆");
    }

    /** A page of records: the first replaces the list; fewer than a page means no more. */
    public void showRecords(List<PayOrder> records, boolean first, boolean more) {
        if (first) {
            adapter.setDataList(records);
        } else {
            adapter.addDataList(records);
        }
        finishLoading();
        // With more set to false, for example a page of 7 rows against the binder's 10, load-more
        // stays off until a later call passes true.
        refreshLayout.setNoMoreData(!more);
    }

    /**
     * Stops both indicators, so one call serves a refresh, a load-more or a failed request alike.
     */
    public void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
