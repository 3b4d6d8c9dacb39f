/*
 * Holds the redeem box and the list of redeemed codes inside a SmartRefreshLayout. The caller
 * wires pull-to-refresh, load-more and the redeem-success listener through setLoadListeners. Pages
 * passed to showRecords replace or extend the adapter and end the matching refresh animation. A
 * success clears the input, then tells the listener.
 */
package com.zero.xbzx.module.money.view;

import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.VoucherRecord;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.money.adapter.VoucherRecordAdapter;
import com.zero.xbzx.module.money.presenter.VoucherExchangeRecordActivity;

import java.util.List;

/** The code to redeem and the list of codes redeemed, refreshed by a pull down, paged by a pull up. */
public class VoucherExchangeRecordView extends BaseActivityPresenter<VoucherExchangeRecordActivity> {
    private final VoucherRecordAdapter adapter = new VoucherRecordAdapter();
    /**
     * Stays null until setLoadListeners runs, and showExchangeSuccess calls it without a check, so
     * wiring must come before any redeem.
     */
    private OnExchangeListener exchangeListener;

    public interface OnExchangeListener {
        void onExchangeSuccess(String rewardText, int status);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voucher_exchange_record;
    }

    /**
     * Looked up on every call rather than cached, so it only works once the layout is inflated.
     */
    private SmartRefreshLayout refreshLayout() {
        return findViewById(R.id.refreshLayout);
    }

    public String getInputCode() {
        return ((EditText) findViewById(R.id.et_voucher_code)).getText().toString().trim();
    }

    /**
     * Sets up the list and both pull actions; call it once after the layout exists and before any
     * page is shown.
     */
    public void setLoadListeners(Runnable onRefresh, Runnable onLoadMore, OnExchangeListener listener) {
        RecyclerView records = findViewById(R.id.rv_voucher_records);
        records.setLayoutManager(new LinearLayoutManager(activity));
        records.setAdapter(adapter);
        refreshLayout().setOnRefreshListener(layout -> onRefresh.run());
        refreshLayout().setOnLoadMoreListener(layout -> onLoadMore.run());
        exchangeListener = listener;
    }

    /** A page of records: the first replaces the list, the others add to it. */
    public void showRecords(List<VoucherRecord> records, boolean firstPage) {
        if (firstPage) {
            adapter.setDataList(records);
            // A delay of 0 ends the animation at once.
            refreshLayout().finishRefresh(0);
        } else {
            adapter.addDataList(records);
            refreshLayout().finishLoadMore(0);
        }
        // A page of fewer than 10 records is taken as the last: 7 records turn load-more off,
        // while exactly 10 leave it on, so the next pull fetches a page that is then shorter.
        refreshLayout().setNoMoreData(records.size() < 10);
    }

    public void loadFailed() {
        // Both are finished because a failure can come from either a refresh or a load-more.
        refreshLayout().finishRefresh(0);
        refreshLayout().finishLoadMore(0);
    }

    public void showExchangeSuccess(String rewardText, int status) {
        ((EditText) findViewById(R.id.et_voucher_code)).setText("");
        exchangeListener.onExchangeSuccess(rewardText, status);
    }
}
