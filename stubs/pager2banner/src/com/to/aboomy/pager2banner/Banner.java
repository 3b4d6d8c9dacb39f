// Stand-in for Pager2Banner's Banner (com.to.aboomy.pager2banner, the zguop "banner" project), which
// no registry serves: a ViewPager2 of the given adapter's pages that turns on by itself, with an
// IndicatorView over it. Only the members the app calls.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

/**
 * setAdapter shows the pages, gives the indicator its count and posts the turn. The turn moves one
 * page on, from the last back to the first, and posts itself again while there are at least two
 * pages. startTurning drops any pending turn first, so one stays queued. An indicator set after
 * the adapter gets no count until the data changes.
 */
public class Banner extends RelativeLayout {
    private final ViewPager2 pager;
    private IndicatorView indicator;
    private long autoTurningTime = 3000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = pager.getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getItemCount());
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.select(position);
                }
            }
        });
    }

    public Banner setAutoTurningTime(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        return this;
    }

    /** multiWidth of the pages beside shows on each side; pageMargin between pages. */
    public Banner setPageMargin(int multiWidth, int pageMargin) {
        RecyclerView recycler = (RecyclerView) pager.getChildAt(0);
        recycler.setPadding(multiWidth, 0, multiWidth, 0);
        recycler.setClipToPadding(false);
        pager.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public Banner setIndicator(IndicatorView indicator) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        addView(indicator, indicator.getParams());
        return this;
    }

    /** Shows the adapter's pages and starts turning them. */
    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        pager.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                countPages();
            }
        });
        countPages();
        startTurning();
        return this;
    }

    private void countPages() {
        if (indicator != null && pager.getAdapter() != null) {
            indicator.setCount(pager.getAdapter().getItemCount());
            indicator.select(pager.getCurrentItem());
        }
    }

    public int getCurrentPager() {
        return pager.getCurrentItem();
    }

    public void startTurning() {
        stopTurning();
        postDelayed(turn, autoTurningTime);
    }

    public void stopTurning() {
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}
