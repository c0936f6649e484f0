/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry
 * serves: a content layer that slides aside to show a menu behind it on either side. Written from
 * this project's calls; menus open from code only, no swipe is handled.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_NONE = 2;

    private static final long SLIDE_DURATION = 250;

    public interface OnOpenListener { void onOpen(); }
    public interface OnOpenedListener { void onOpened(); }
    public interface OnCloseListener { void onClose(); }
    public interface OnClosedListener { void onClosed(); }

    private final FrameLayout menu;
    private final FrameLayout secondaryMenu;
    private final FrameLayout content;
    private int mode;
    private int touchModeAbove;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private Drawable secondaryShadowDrawable;
    private int behindOffset;
    private float fadeDegree;
    /** -1 left menu shown, 1 right menu shown, 0 none. */
    private int shownSide;
    private OnOpenListener openListener;
    private OnOpenListener secondaryOpenListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;
    private OnClosedListener closedListener;
    /** What is left to do when the slide under way ends. */
    private Runnable pendingEnd;

    public SlidingMenu(Context context) {
        super(context);
        menu = addLayer();
        secondaryMenu = addLayer();
        content = addLayer();
        setWillNotDraw(false);
    }

    private FrameLayout addLayer() {
        FrameLayout layer = new FrameLayout(getContext());
        layer.setVisibility(getChildCount() < 2 ? INVISIBLE : VISIBLE);
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layer;
    }

    public void setContent(View view) {
        content.removeAllViews();
        content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        inflateInto(menu, layoutRes);
    }

    private void inflateInto(FrameLayout layer, int layoutRes) {
        layer.removeAllViews();
        layer.addView(LayoutInflater.from(getContext()).inflate(layoutRes, layer, false));
    }

    public void setSecondaryMenu(int layoutRes) {
        inflateInto(secondaryMenu, layoutRes);
    }

    public int getMode() { return mode; }
    /**
     * Stores any value, where the library rejects a mode other than LEFT, RIGHT or LEFT_RIGHT with
     * an IllegalStateException.
     */
    public void setMode(int mode) { this.mode = mode; }
    public int getTouchModeAbove() { return touchModeAbove; }
    /**
     * Only stored: no swipe is handled here, while the library uses this mode to decide where on
     * the content a swipe can open a menu.
     */
    public void setTouchModeAbove(int touchModeAbove) { this.touchModeAbove = touchModeAbove; }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** How much of the content stays in view beside an open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
        ((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
        requestLayout();
    }

    /** How dark a menu starts as it slides open, from 0 (not at all) to 1 (black). */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setOnOpenListener(OnOpenListener listener) { openListener = listener; }
    public void setSecondaryOnOpenListner(OnOpenListener listener) { secondaryOpenListener = listener; }
    public void setOnOpenedListener(OnOpenedListener listener) { openedListener = listener; }
    public void setOnCloseListener(OnCloseListener listener) { closeListener = listener; }
    public void setOnClosedListener(OnClosedListener listener) { closedListener = listener; }

    public boolean isMenuShowing() { return shownSide != 0; }
    public boolean isSecondaryMenuShowing() { return shownSide == 1; }

    public void showMenu() { slideTo(-1); }
    public void showSecondaryMenu() { slideTo(1); }

    /** Closes an open menu, or else opens the left one. */
    public void toggle() { slideTo(shownSide != 0 ? 0 : -1); }

    private void slideTo(final int side) {
        if (side == shownSide) return;
        if (pendingEnd != null) pendingEnd.run();
        final FrameLayout closing = shownSide < 0 ? menu : shownSide > 0 ? secondaryMenu : null;
        if (closing != null && closeListener != null) closeListener.onClose();
        if (side != 0) {
            OnOpenListener listener = side < 0 ? openListener : secondaryOpenListener;
            if (listener != null) listener.onOpen();
            FrameLayout shown = side < 0 ? menu : secondaryMenu;
            shown.setVisibility(VISIBLE);
            // Here the opening menu's alpha rises from 1 - fadeDegree to 1, so 0.35 starts it at
            // 0.65 opacity. The library instead darkens the menu with a black overlay scaled by
            // this degree.
            shown.setAlpha(1 - fadeDegree);
            shown.animate().alpha(1).setDuration(SLIDE_DURATION);
        }
        shownSide = side;
        pendingEnd = () -> {
            pendingEnd = null;
            if (closing != null) {
                closing.setVisibility(INVISIBLE);
                if (closedListener != null) closedListener.onClosed();
            }
            if (side != 0 && openedListener != null) openedListener.onOpened();
        };
        content.animate().translationX(-side * (getWidth() - behindOffset)).setDuration(SLIDE_DURATION)
                .setUpdateListener(animation -> invalidate()).withEndAction(pendingEnd);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int left = (int) (content.getLeft() + content.getTranslationX());
        Drawable shadow = left > 0 ? shadowDrawable : left < 0 ? secondaryShadowDrawable : null;
        if (shadow != null) {
            int edge = left > 0 ? left - shadowWidth : left + content.getWidth();
            shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }
}
