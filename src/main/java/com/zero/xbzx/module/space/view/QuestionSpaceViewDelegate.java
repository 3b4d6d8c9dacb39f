package com.zero.xbzx.module.space.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;

/** The question space: a map of the groups near the teacher, or a picture while it can't locate. */
public class QuestionSpaceViewDelegate extends BaseActivityPresenter<Activity> {
    public MapView mapView;
    public ImageView placeholderView;
    private Runnable showLoading;
    private Runnable hideLoading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_space;
    }

    @Override
    public void create(Object host, LayoutInflater inflater, ViewGroup container) {
        super.create(host, inflater, container);
        mapView = findViewById(R.id.map_view);
        placeholderView = findViewById(R.id.iv_placeholder);
    }

    /** What the page does as the groups start and stop loading. */
    public void setLoadingActions(Activity activity, Runnable showLoading, Runnable hideLoading) {
        this.showLoading = showLoading;
        this.hideLoading = hideLoading;
    }

    public void showLoading() {
        if (showLoading != null) {
            showLoading.run();
        }
    }

    public void hideLoading() {
        if (hideLoading != null) {
            hideLoading.run();
        }
    }
}
