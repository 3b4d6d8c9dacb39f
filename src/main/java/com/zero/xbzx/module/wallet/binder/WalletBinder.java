/*
 * Loads the wallet screen's data through WalletApi and hands each result to WalletViewDelegate:
 * the balance, pages of payment records and pages of refund records. Two page counters, one per
 * list, hold the last page that loaded. Each counter moves forward only inside a success callback,
 * so a failed load-more asks for the same page again. A tapped refund row's answer id is turned
 * into its chat group through TeacherHomeApi, and that group opens TeacherChatActivity.
 */
package com.zero.xbzx.module.wallet.binder;

import android.content.Intent;

import com.zero.xbzx.api.pay.WalletApi;
import com.zero.xbzx.api.teacher.TeacherHomeApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.wallet.view.WalletViewDelegate;

/** The wallet details from the server, a page (10 rows) at a time. */
public class WalletBinder extends BasePresenter<WalletViewDelegate, WalletApi> {
    private static final int PAGE_SIZE = 10;
    /**
     * Last record page shown; 0 before any load, so the next request asks for page 1.
     */
    private int recordPage;
    private int refundPage;

    @Override
    protected WalletApi createApi() {
        return RetrofitHelper.create(WalletApi.class);
    }

    /** refresh: the balance and the first page again; else the next page of records. */
    public void loadWalletInfo(WalletViewDelegate view, boolean refresh) {
        if (refresh) {
            recordPage = 0;
            // A failed balance request is dropped without a message, and the records request below
            // still goes out.
            request(getApi().getWalletInfo(), info -> {
                view.showWalletInfo(info.result);
                return null;
            }, (message, code) -> null);
        }
        // After a refresh recordPage is 0, so this asks for page 1; if that request fails,
        // recordPage stays 0 and the next load-more fetches page 1 again, which replaces the list.
        int page = recordPage + 1;
        request(getApi().getRecords(page), records -> {
            recordPage = page;
            // A full page means more may follow: 10 rows keeps load-more on, 7 rows (or an empty
            // page) turns it off.
            view.showRecords(records.result, page == 1, records.result.size() == PAGE_SIZE);
            return null;
        }, (message, code) -> {
            view.finishLoading();
            ToastUtils.show(message);
            return null;
        });
    }

    public void loadRefundRecords(WalletViewDelegate view, boolean refresh) {
        // A refresh asks for page 1 without touching refundPage, so a failed refresh leaves the
        // load-more position where it was.
        int page = refresh ? 1 : refundPage + 1;
        request(getApi().getRefunds(page), refunds -> {
            refundPage = page;
            view.showRefunds(refunds.result, page == 1, refunds.result.size() == PAGE_SIZE);
            return null;
        }, (message, code) -> {
            view.finishLoading();
            ToastUtils.show(message);
            return null;
        });
    }

    /** Opens the chat of the refunded question. */
    public void handleRefundItem(WalletViewDelegate view, String answerId) {
        // The chat opens only once the server returns the group for this answer; on failure only a
        // toast shows.
        request(RetrofitHelper.create(TeacherHomeApi.class).getGroupByAnswer(answerId), group -> {
            Intent intent = new Intent(view.getActivity(), TeacherChatActivity.class);
            intent.putExtra("groupInfo", group.result);
            view.getActivity().startActivity(intent);
            return null;
        }, (message, code) -> {
            ToastUtils.show(message);
            return null;
        });
    }

    public void showRefundInform(WalletViewDelegate view) {
        view.showInform("有学生的问题退款了，请在退款记录中查看");
    }

    public void showAboutMoneyInform(WalletViewDelegate view) {
        view.showInform("钱包有新的收支，请在钱包明细中查看");
    }

    /** The page is closing: requests under way are dropped. */
    public void release() {
        detachView();
    }
}
