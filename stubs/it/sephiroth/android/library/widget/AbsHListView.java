/*
 * Stand-in for the HListView library (it.sephiroth.android.library.widget), which no registry
 * serves: a horizontal strip that scrolls sideways through header views and its adapter's views.
 * Written from this project's calls.
 */
package it.sephiroth.android.library.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public abstract class AbsHListView extends FrameLayout {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    protected final HorizontalScrollView scroller;
    /** Holds the header views, then one view per adapter item. */
    protected final LinearLayout strip;
    private OnScrollListener onScrollListener;

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new HorizontalScrollView(context) {
            @Override
            protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
                // Every view fills the list's height, as in a list.
                super.measureChildWithMargins(child, widthSpec, widthUsed,
                        MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightSpec), MeasureSpec.EXACTLY), heightUsed);
            }
        };
        strip = new LinearLayout(context);
        scroller.addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scroller.setFillViewport(true);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroller.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (onScrollListener != null) {
                int first = getFirstVisiblePosition();
                onScrollListener.onScroll(this, first, getLastVisiblePosition() - first + 1, strip.getChildCount());
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** Scrolls by distance pixels (negative to the left) over duration milliseconds. */
    public void smoothScrollBy(int distance, int duration) {
        // The scroll view keeps each step within its range, which a column just added widens.
        ObjectAnimator animator = ObjectAnimator.ofInt(scroller, "scrollX", scroller.getScrollX() + distance).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                scrollStateChanged(OnScrollListener.SCROLL_STATE_FLING);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scrollStateChanged(OnScrollListener.SCROLL_STATE_IDLE);
            }
        });
        animator.start();
    }

    private void scrollStateChanged(int state) {
        if (onScrollListener != null) onScrollListener.onScrollStateChanged(this, state);
    }

    /** Positions count the header views first, then the adapter's items. */
    public int getFirstVisiblePosition() {
        int scrollX = scroller.getScrollX();
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).getRight() > scrollX) return i;
        }
        return 0;
    }

    private int getLastVisiblePosition() {
        int right = scroller.getScrollX() + scroller.getWidth();
        for (int i = strip.getChildCount() - 1; i > 0; i--) {
            if (strip.getChildAt(i).getLeft() < right) return i;
        }
        return 0;
    }

    /** Scrolls so that the view at position stands x pixels from the left edge. */
    public void setSelectionFromLeft(int position, int x) {
        if (position < 0 || position >= strip.getChildCount()) return;
        strip.post(() -> scroller.scrollTo(strip.getChildAt(position).getLeft() - x, 0));
    }
}
