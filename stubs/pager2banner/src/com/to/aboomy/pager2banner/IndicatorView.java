// Stand-in for Pager2Banner's IndicatorView (com.to.aboomy.pager2banner), which no registry serves:
// a row of dots, one a page, the selected one in its own colour and size. Only the members the app
// calls, and what Banner needs to tell it the pages.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Banner drives it through setCount, which hides it below two pages, and select, which redraws it.
 * Sizes are dp times density, and each dot is 2·radius·ratio wide; the selected dot uses its own
 * radius and ratio where they are set, and a negative value means unset. With the defaults (radius
 * 3, ratio 1, spacing 6) at density 2, three dots measure 12 + 2·(12 + 12) = 60 px wide and 12 px
 * high.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private RelativeLayout.LayoutParams params;
    private int count;
    private int selected;
    private float radius = 3;
    private float ratio = 1;
    private float selectedRadius = -1;
    private float selectedRatio = -1;
    private float spacing = 6;
    private int color = Color.GRAY;
    private int selectorColor = Color.WHITE;

    public IndicatorView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** The style of the dots' animation; these dots don't animate. */
    public IndicatorView setIndicatorStyle(int style) {
        return this;
    }

    public IndicatorView setIndicatorRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /** A dot's width as a multiple of its height. */
    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radius) {
        this.selectedRadius = radius;
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        this.selectedRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        this.selectorColor = color;
        return this;
    }

    /** Where the dots sit in the banner: bottom centre. */
    public RelativeLayout.LayoutParams getParams() {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = (int) (10 * density);
        }
        return params;
    }

    void setCount(int count) {
        this.count = count;
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    void select(int position) {
        selected = position;
        invalidate();
    }

    private float width(boolean isSelected) {
        float r = isSelected && selectedRadius >= 0 ? selectedRadius : radius;
        float k = isSelected && selectedRatio >= 0 ? selectedRatio : ratio;
        return 2 * r * k * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float w = count == 0 ? 0 : width(true) + (count - 1) * (width(false) + spacing * density);
        float h = 2 * Math.max(radius, selectedRadius) * density;
        setMeasuredDimension((int) Math.ceil(w), (int) Math.ceil(h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        for (int i = 0; i < count; i++) {
            boolean isSelected = i == selected;
            float r = (isSelected && selectedRadius >= 0 ? selectedRadius : radius) * density;
            float w = width(isSelected);
            float top = getHeight() / 2f - r;
            paint.setColor(isSelected ? selectorColor : color);
            canvas.drawRoundRect(new RectF(x, top, x + w, top + 2 * r), r, r, paint);
            x += w + spacing * density;
        }
    }
}
