package com.zero.xbzx.module.purse.binder;

import com.zero.xbzx.api.pay.WalletApi;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.purse.view.TeacherPurseView;

/** The purse from the server: the balance and the records, a page (10 rows) at a time. */
public class TeacherPurseBinder extends BasePresenter<TeacherPurseView, WalletApi> {
    private static final int PAGE_SIZE = 10;
    private int page;

    @Override
    protected WalletApi createApi() {
        return RetrofitHelper.create(WalletApi.class);
    }

    /** refresh: the balance and the first page again; else the next page. */
    public void loadData(TeacherPurseView view, boolean refresh) {
        if (refresh) {
            request(getApi().getWalletInfo(), info -> {
                view.showBalance(info.result.balance);
                return null;
            }, (message, code) -> null);
        }
        int next = refresh ? 1 : page + 1;
        request(getApi().getRecords(next), records -> {
            page = next;
            view.showRecords(records.result, next == 1, records.result.size() == PAGE_SIZE);
            return null;
        }, (message, code) -> {
            view.finishLoading();
            ToastUtils.show(message);
            return null;
        });
    }

    /** The page is closing: requests under way are dropped. */
    public void release() {
        detachView();
    }
}
