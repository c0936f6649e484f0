package com.sytadex.filemanager.util.loaders;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * The play/pause button: the library's wave loader, plus cancelForever(), which stops its wave
 * for good, even when the view is attached again.
 */
public class CircularFillableLoaders extends com.mikhaellopez.circularfillableloaders.CircularFillableLoaders {

    private boolean cancelledForever;

    public CircularFillableLoaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void cancelForever() {
        cancelledForever = true;
        endWave();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cancelledForever) {
            endWave();
        }
    }

    // The library keeps its wave animation private and ends it only on detach.
    private void endWave() {
        try {
            Field field = com.mikhaellopez.circularfillableloaders.CircularFillableLoaders.class.getDeclaredField("animatorSetWave");
            field.setAccessible(true);
            AnimatorSet wave = (AnimatorSet) field.get(this);
            if (wave != null) {
                wave.end();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
