// Stand-in for the wheel of Android-PickerView (com.contrarywind:wheelview and
// com.contrarywind:Android-PickerView), which no package registry serves: only the members the app calls.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/** Shows the current item of its adapter; a tap turns the wheel one item on and tells the listener. */
public class WheelView extends TextView {
    private WheelAdapter adapter;
    private int currentItem;
    private OnItemSelectedListener onItemSelectedListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (adapter != null && adapter.getItemsCount() > 0) {
                setCurrentItem((currentItem + 1) % adapter.getItemsCount());
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        setText(adapter == null ? "" : String.valueOf(adapter.getItem(currentItem)));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** The size of the label beside the items (this wheel shows no label). */
    public void setLabelTextSize(float size) {
    }
}
