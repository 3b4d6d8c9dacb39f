package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.teacher.R;

/**
 * A RecyclerView with a state line over it: loading until the first answer, then the list, an
 * empty note when the list has no rows, or the error of a failed load with a tap to reload.
 */
public class IEmptyRecyclerView extends FrameLayout {
    private final RecyclerView recycler;
    private final TextView stateView;
    private Runnable reloadListener;
    private boolean loaded;

    public IEmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateView = new TextView(context);
        stateView.setId(R.id.stateTv);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(getResources().getColor(R.color.textGray));
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateView.setOnClickListener(v -> {
            if (reloadListener != null && stateView.getText().equals(getResources().getString(R.string.load_failed))) {
                stateView.setText(R.string.loading);
                reloadListener.run();
            }
        });
        stateView.setText(R.string.loading);
    }

    public RecyclerView getRecycler() {
        return recycler;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recycler.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recycler.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showEmptyIfNoRows();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showEmptyIfNoRows();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showEmptyIfNoRows();
            }
        });
    }

    public void addDivider(RecyclerView.ItemDecoration decoration) {
        recycler.addItemDecoration(decoration);
    }

    public void setReloadClickListener(Runnable listener) {
        reloadListener = listener;
    }

    /** An answer came: the list shows, or the empty note when it has no rows. */
    public void hideLoading() {
        loaded = true;
        showEmptyIfNoRows();
    }

    public void showContent() {
        hideLoading();
    }

    /** Rows came again after an error: back to the list (or the empty note). */
    public void resetState() {
        hideLoading();
    }

    /** 0: loading again, the loading line shows until hideLoading or setStateCode. */
    public void setLoadState(int state) {
        if (state == 0) {
            loaded = false;
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.loading);
        }
    }

    /** A load failed with this code: the error shows in place of the list, a tap reloads. */
    public void setStateCode(int code) {
        loaded = false;
        recycler.setVisibility(View.INVISIBLE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.load_failed);
    }

    private void showEmptyIfNoRows() {
        if (!loaded) {
            return;
        }
        boolean empty = recycler.getAdapter() == null || recycler.getAdapter().getItemCount() == 0;
        recycler.setVisibility(View.VISIBLE);
        stateView.setVisibility(empty ? View.VISIBLE : View.GONE);
        stateView.setText(R.string.no_data);
    }
}
