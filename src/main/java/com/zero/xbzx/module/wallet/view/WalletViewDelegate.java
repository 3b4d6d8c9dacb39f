/*
 * Drives the wallet page's two tabs: a record list and a refund list, each inside its own
 * pull-to-refresh layout with its own adapter. The binder calls the show methods with each page it
 * loads. The first page replaces a list, and later pages are added to its end. The "more" flag
 * decides whether load-more stays on. The host wires refresh and load-more through the listener
 * setters, and panel switching is done by resetTabs and showRefundPanel.
 */
package com.zero.xbzx.module.wallet.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.pay.model.RefundRecord;
import com.zero.xbzx.api.pay.model.WalletInfo;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.money.adapter.TradeDetailAdapter;

import java.util.List;

/** The wallet details: two tabs, the wallet (balance, income, records) and the refund records. */
public class WalletViewDelegate extends BaseActivityPresenter<Activity> {
    public interface RefundItemCallback {
        void onItemClick(RefundRecord group);
    }

    public TextView walletTabText;
    public TextView refundTabText;
    public View walletIndicator;
    public View refundIndicator;
    /**
     * Null until create runs; every method that uses these layouts needs create to have run first.
     */
    private SmartRefreshLayout walletRefresh;
    private SmartRefreshLayout refundRefresh;
    private final TradeDetailAdapter recordAdapter = new TradeDetailAdapter();
    private final RefundRecordAdapter refundAdapter = new RefundRecordAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_inform;
    }

    @Override
    public void create(Object host, LayoutInflater inflater, ViewGroup container) {
        super.create(host, inflater, container);
        walletTabText = findViewById(R.id.tv_wallet_tab);
        refundTabText = findViewById(R.id.tv_refund_tab);
        walletIndicator = findViewById(R.id.v_wallet_indicator);
        refundIndicator = findViewById(R.id.v_refund_indicator);
        walletRefresh = findViewById(R.id.srl_wallet);
        refundRefresh = findViewById(R.id.srl_refund);
        // Both lists are set up here, so each adapter belongs to exactly one list for the life of
        // the page.
        list(R.id.rv_wallet, recordAdapter);
        list(R.id.rv_refund, refundAdapter);
    }

    private void list(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        // A LinearLayoutManager with no orientation given lays the rows out vertically.
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
    }

    /** Back to the wallet tab as the page opens. */
    public void resetTabs() {
        walletTabText.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        refundTabText.setTextColor(ContextCompat.getColor(activity, R.color.tv_color_6f));
        walletIndicator.setVisibility(View.VISIBLE);
        refundIndicator.setVisibility(View.INVISIBLE);
        walletRefresh.setVisibility(View.VISIBLE);
        refundRefresh.setVisibility(View.GONE);
    }

    /**
     * Only the panels swap here; the tab colours and indicators keep whatever they last had.
     */
    public void showRefundPanel() {
        walletRefresh.setVisibility(View.GONE);
        refundRefresh.setVisibility(View.VISIBLE);
    }

    public void setRefreshListeners(Runnable onRefresh, Runnable onLoadMore) {
        // The layout passed to the listener is ignored; the caller's Runnable decides which page
        // to load.
        walletRefresh.setOnRefreshListener(layout -> onRefresh.run());
        walletRefresh.setOnLoadMoreListener(layout -> onLoadMore.run());
    }

    public void setRefundRefreshListeners(Runnable onRefresh, Runnable onLoadMore) {
        refundRefresh.setOnRefreshListener(layout -> onRefresh.run());
        refundRefresh.setOnLoadMoreListener(layout -> onLoadMore.run());
    }

    public void setItemClickCallbackRefund(RefundItemCallback callback) {
        // The adapter reads the callback on each tap, so this can be set before or after data
        // arrives.
        refundAdapter.setCallback(callback);
    }

    /**
     * The views are looked up on each call; the balance gets a unit suffix, and today's and total
     * income share one line.
     */
    public void showWalletInfo(WalletInfo info) {
        ((TextView) findViewById(R.id.tv_balance)).setText(info.balance + "学豆");
        ((TextView) findViewById(R.id.tv_income)).setText("今日收入 " + info.todayIncome + " · 累计收入 " + info.totalIncome);
    }

    /** A page of records: the first replaces the list; fewer than a page means no more. */
    public void showRecords(List<PayOrder> records, boolean first, boolean more) {
        // The binder passes first as page == 1, so a refresh or first load replaces the list.
        if (first) {
            recordAdapter.setDataList(records);
        } else {
            recordAdapter.addDataList(records);
        }
        finish(walletRefresh, more);
    }

    public void showRefunds(List<RefundRecord> refunds, boolean first, boolean more) {
        if (first) {
            refundAdapter.setDataList(refunds);
        } else {
            refundAdapter.addDataList(refunds);
        }
        finish(refundRefresh, more);
    }

    /**
     * Used on failure, where the caller does not say which list asked, so every spinner on both
     * layouts stops; the no-more flags are left as they were.
     */
    public void finishLoading() {
        walletRefresh.finishRefresh();
        walletRefresh.finishLoadMore();
        refundRefresh.finishRefresh();
        refundRefresh.finishLoadMore();
    }

    private void finish(SmartRefreshLayout layout, boolean more) {
        layout.finishRefresh();
        layout.finishLoadMore();
        // more false turns off load-more until a later page sets it back, for example a refresh
        // that returns a full page.
        layout.setNoMoreData(!more);
    }

    /**
     * The notice stays visible after this; nothing in this class hides it again.
     */
    public void showInform(String text) {
        TextView inform = findViewById(R.id.tv_inform);
        inform.setText(text);
        inform.setVisibility(View.VISIBLE);
    }
}
