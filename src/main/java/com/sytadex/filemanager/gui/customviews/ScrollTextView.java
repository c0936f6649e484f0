/*
 * Scrolls the text left by exactly the amount it overflows the view, using a linear Scroller that
 * TextView's computeScroll applies on each frame. When a pass finishes and the view is not paused,
 * computeScroll starts a new pass from offset 0. startScroll must run before the view is unpaused,
 * because computeScroll reads mScroller whenever mPaused is false.
 */
package com.sytadex.filemanager.gui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls sideways, over and over, from startScroll() until
 * pauseScroll() stops it and brings the text back to its start.
 */
public class ScrollTextView extends TextView {

    /** Scrolling speed in pixels per second. */
    private static final int SPEED = 50;
    private Scroller mScroller;
    private boolean mPaused = true;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(null);
    }

    public void startScroll() {
        mPaused = false;
        mScroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(mScroller);
        scrollOnce();
    }

    private void scrollOnce() {
        int visible = getWidth() - getTotalPaddingLeft() - getTotalPaddingRight();
        int distance = Math.max(0, (int) getPaint().measureText(getText().toString()) - visible);
        // The duration in ms is distance / SPEED seconds, with a floor of one second. An overflow
        // of 200 px takes 1000*200/50 = 4000 ms. Text that fits gives distance 0 and 1000*50/50 =
        // 1000 ms, so even an empty pass ends and restarts.
        mScroller.startScroll(0, 0, distance, 0, 1000 * Math.max(distance, SPEED) / SPEED);
        invalidate();
    }

    public void pauseScroll() {
        mPaused = true;
        if (mScroller != null) {
            mScroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!mPaused && mScroller.isFinished()) {
            scrollOnce();
        }
    }
}
