// Stand-in for com.smarteist autoimageslider (not served here): shows the adapter's current page; once started it turns the page every scrollTimeInSec (direction 0 right, 1 left, 2 back and forth).
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int position;
    private int autoCycleDirection;
    private int scrollTimeInSec = 2;
    private boolean cycling;
    private int step = 1;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                if (autoCycleDirection == 2 && (position + step < 0 || position + step >= count)) step = -step;
                else if (autoCycleDirection != 2) step = autoCycleDirection == 1 ? -1 : 1;
                position = (position + step + count) % count;
                showPage();
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        adapter.setObserver(this::showPage);
        position = 0;
        showPage();
    }

    /**
     * Rebuilds the one shown page on each change, with no swiping; the library's SliderView is a
     * pager the user can swipe.
     */
    private void showPage() {
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) return;
        if (position >= adapter.getCount()) position = 0;
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView);
    }

    /**
     * Ignored here; the library's SliderView uses this to animate its page indicator.
     */
    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    /**
     * Ignored here, so pages switch without the library's transform animation.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public int getAutoCycleDirection() {
        return autoCycleDirection;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        cycling = true;
        removeCallbacks(next);
        postDelayed(next, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
