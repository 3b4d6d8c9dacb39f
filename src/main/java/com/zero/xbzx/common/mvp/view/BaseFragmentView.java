package com.zero.xbzx.common.mvp.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zero.xbzx.common.utils.ToastUtils;

/** A view delegate that knows its fragment. */
public class BaseFragmentView<F extends Fragment> extends ActivityPresenter {
    protected F fragment;
    private Dialog loading;

    @SuppressWarnings("unchecked")
    @Override
    public void create(Object host, LayoutInflater inflater, ViewGroup container) {
        fragment = (F) host;
        super.create(host, inflater, container);
    }

    public F getFragment() {
        return fragment;
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    /** A spinner over the screen (with the message, if any) until dismissLoading. */
    public void showLoading(String message) {
        if (fragment.getActivity() == null || (loading != null && loading.isShowing())) {
            return;
        }
        loading = new AlertDialog.Builder(fragment.getActivity())
                .setView(new ProgressBar(fragment.getActivity()))
                .setMessage(TextUtils.isEmpty(message) ? null : message)
                .setCancelable(false)
                .show();
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }
}
