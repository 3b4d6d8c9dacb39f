/*
 * A base RecyclerView adapter that owns the item list and reports each change to the view.
 * Subclasses supply the holders and the binding, and they read items through getData. setDataList
 * replaces everything and redraws every row, while addDataList and addData append and announce
 * only the new rows.
 */
package com.zero.xbzx.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list that is replaced or appended to. */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    protected final LayoutInflater layoutInflater;
    private final List<T> dataList = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * Returns the live list, not a copy, so changing it directly makes no notify call and the view
     * is not told.
     */
    public List<T> getDataList() {
        return dataList;
    }

    public T getData(int position) {
        return dataList.get(position);
    }

    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<T> list) {
        if (list != null && !list.isEmpty()) {
            // The start is taken before addAll: with 10 items and 5 new ones, positions 10 to 14
            // are announced.
            int start = dataList.size();
            dataList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void addData(T item) {
        dataList.add(item);
        notifyItemInserted(dataList.size() - 1);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
