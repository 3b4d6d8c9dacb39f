/*
 * Inflates a fixed title bar into itself and fills it from XML attributes. The title comes from
 * titleText, and the right text from rightText, which is shown only when present. After that,
 * callers change the title through setTitle. They reach the left icon, the right text and the
 * extra icon through the getters.
 */
package com.zero.xbzx.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.teacher.R;

/** A screen's title bar: back icon on the left, title in the middle, an optional text on the right. */
public class TitleBarLayout extends RelativeLayout {
    private final ImageView leftIconView;
    private final TextView titleTextView;
    private final TextView rightTitleView;
    private final ImageView rightIconExtView;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout puts the inflated children inside it, so the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        leftIconView = findViewById(R.id.leftIconView);
        titleTextView = findViewById(R.id.titleTv);
        rightTitleView = findViewById(R.id.rightTitleView);
        rightIconExtView = findViewById(R.id.rightIconExtView);
        // With no titleText or rightText attribute, getString returns null and the view shows no
        // text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarLayout);
        titleTextView.setText(a.getString(R.styleable.TitleBarLayout_titleText));
        String right = a.getString(R.styleable.TitleBarLayout_rightText);
        rightTitleView.setText(right);
        // A missing or empty rightText hides the right view, so it takes no space.
        rightTitleView.setVisibility(TextUtils.isEmpty(right) ? GONE : VISIBLE);
        // The TypedArray is returned to the system once both attributes are read.
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        // Replaces any title that came from XML.
        titleTextView.setText(title);
    }

    public View getLeftIconView() {
        return leftIconView;
    }

    public TextView getRightTitleView() {
        return rightTitleView;
    }

    /** An icon beside the right text, hidden unless a screen shows it. */
    public ImageView getRightIconExtView() {
        return rightIconExtView;
    }
}
