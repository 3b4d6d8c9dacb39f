/*
 * Builds a PopupWindow from a layout resource through a Builder that collects the layout,
 * animation style and size; the constructor inflates the layout once. The inflated view is kept,
 * so findView can reach its children after building, and show places the window as a drop-down
 * below the anchor.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/** A tip in a popup window under an anchor view, from a layout. */
public class TipPopup {
    public final PopupWindow popupWindow;
    private final View contentView;

    private TipPopup(Builder builder) {
        // Inflated with no parent, so the popup's size comes only from the builder's width and
        // height.
        contentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        popupWindow = new PopupWindow(contentView, builder.width, builder.height);
        // Style 0 means none was set, and the window keeps its default animation.
        if (builder.style != 0) {
            popupWindow.setAnimationStyle(builder.style);
        }
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private int style;
        private int width;
        private int height;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public TipPopup build() {
            return new TipPopup(this);
        }
    }
}
