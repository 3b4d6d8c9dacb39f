/*
 * Shows a single-choice list in which row 0 means no voucher and the later rows come from the
 * server's vouchers. The vouchers load on an io thread and are applied on the main thread.
 * vouchers and the adapter rows stay aligned with an offset of one, so a tap on position p posts
 * vouchers.get(p - 1), or a fresh VoucherInfo for row 0. dismiss disposes the load, so a late
 * response does not reach a closed dialog.
 */
package com.zero.xbzx.module.question.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zero.xbzx.api.pay.PayApi;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ErrorHandler;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.data.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The student's vouchers, the one in use (useId) marked. The choice is posted as event
 * "select_pay_voucher" (params[0] the voucher; an empty one for none) and the dialog closes.
 */
public class SelectPayVoucherDialog extends Dialog {
    /**
     * The server's vouchers in list order. Index i matches adapter row i + 1.
     */
    private final List<VoucherInfo> vouchers = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final Disposable loading;

    public SelectPayVoucherDialog(Activity activity, String useId, boolean cancelOutside) {
        super(activity);
        // Called before setContentView, because a Dialog needs its window features set before its
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(cancelOutside);
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            EventBus.getInstance().post(new EventMessage("select_pay_voucher",
                    position == 0 ? new VoucherInfo() : vouchers.get(position - 1)));
            dismiss();
        });
        setContentView(list);
        adapter.add("不使用代金券");
        // Row 0 starts checked and stays checked unless a loaded voucher's id equals useId.
        list.setItemChecked(0, true);
        loading = RetrofitHelper.create(PayApi.class).getVouchers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A non-success code shows the server's message and leaves only the no-voucher
                    // row.
                    if (response.code != ResultCode.Success) {
                        ToastUtils.show(response.message);
                        return;
                    }
                    for (VoucherInfo voucher : response.result) {
                        vouchers.add(voucher);
                        adapter.add("代金券 " + MoneyFormatter.format(voucher.getAmount()) + "学豆");
                        if (TextUtils.equals(voucher.getId(), useId)) {
                            // Right after the add, vouchers.size() is this voucher's row. For
                            // example, the second voucher lands at row 2, and single-choice mode
                            // moves the check there from row 0.
                            list.setItemChecked(vouchers.size(), true);
                        }
                    }
                }, error -> ErrorHandler.handle(error, (message, code) -> ToastUtils.show(message)));
    }

    @Override
    public void dismiss() {
        // Stops the voucher request if it is still running. A tap reaches this too, since the
        // click handler calls dismiss.
        loading.dispose();
        super.dismiss();
    }
}
