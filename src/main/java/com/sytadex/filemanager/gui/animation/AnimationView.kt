/*
 * Builds and starts property animations for views held as an untyped generic target, using the
 * nineoldandroids ObjectAnimator and AnimatorSet. Each method creates fresh animators, sets their
 * durations, repeat counts and interpolators, and starts them, so no state is kept between calls.
 * Most methods animate right away on the calling thread. The two launcher methods instead walk an
 * array inside runBlocking, post each start to the UI thread and pause between views. Only flipUp,
 * flipDown and fadeOutObject hand back their running animation; the two context-menu methods
 * require the frame target to be an android View.
 */
package com.sytadex.filemanager.gui.animation

import android.app.Activity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Holds no fields, so one instance can serve any number of views. T is passed straight to
 * ObjectAnimator.ofFloat, so each target needs setters for the named properties (rotation,
 * translationX, alpha and so on), as a View has.
 */
class AnimationView<T>(){
    fun rotation(view: T) {
        val mRotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
        mRotation.setDuration(2000)
        mRotation.start()
    }

    /**
     * Animates rotation upward from 0 to 360, a clockwise turn on Android, over a duration the
     * caller chooses; rotation does the same with a fixed 2000 ms.
     */
    fun rotationRight(view: T, sizeDuration: Long) {
        val mRotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
        mRotation.setDuration(sizeDuration)
        mRotation.start()
    }

    fun rotationLeft(view: T, sizeDuration: Long) {
        // Runs the angle downward from 360 to 0, the opposite way to rotationRight, and leaves the
        // view at 0 as rotationRight does.
        val mRotation = ObjectAnimator.ofFloat(view, "rotation", 360f, 0f)
        mRotation.setDuration(sizeDuration)
        mRotation.start()
    }

    // Starts a rotation plus horizontal translation on each view in turn, on the UI thread, waiting delayTime between views.
    fun rotateTransLauncher(
        activity: Activity,
        view: Array<T>,
        delayTime: Long,
        durationTime: Long,
        initial: Float, final: Float, countRepeat: Int,
        initialTranslationFloat: Float, finalTranslationFloat: Float, countTranslationRepeat: Int) {
        // runBlocking waits for the launched child, so the caller is held until every view has
        // been started and every delay has passed. For example, 4 views with delayTime 100 hold it
        // for about 400 ms.
        runBlocking {
            launch {
                // An empty array starts nothing and the call returns at once.
                for (eachView in view) {
                    try {
                        val rotation = ObjectAnimator.ofFloat(eachView,
                            "rotation", initial, final)
                        // A repeat count of n plays the animation n + 1 times, each cycle lasting
                        // durationTime; countRepeat 2 gives three turns.
                        rotation.setRepeatCount(countRepeat)
                        rotation.setDuration(durationTime)
                        val translation = ObjectAnimator.ofFloat(eachView,
                            "translationX",
                            initialTranslationFloat,
                            finalTranslationFloat)
                        translation.setRepeatCount(countTranslationRepeat)
                        translation.setDuration(durationTime)
                        val mAnimSet = AnimatorSet()
                        // with() makes the rotation and the translation start together, so both
                        // run over the same durationTime.
                        mAnimSet.play(rotation).with(translation)
                        // The set is built here but started from the UI thread, where view
                        // property changes take effect.
                        activity.runOnUiThread {
                            mAnimSet.start()
                        }
                        // Spaces out the starts so the views begin one after another rather than
                        // all at once.
                        delay(delayTime)
                    } catch (ioe: InterruptedException) {
                        ioe.printStackTrace()
                    }
                }
            }
        }
    }

    // Starts a rotation on each view in turn, on the UI thread, waiting delayTime between views.
    fun rotateMultiScalesRotate(
        activity: Activity,
        view: Array<T>,
        delayTime: Long,
        durationTime: Long,
        initial: Float, final: Float, countRepeat: Int,
        initialTranslationFloat: Float, finalTranslationFloat: Float, countTranslationRepeat: Int) : Job {
        // The job that comes back is the child launched inside runBlocking, and runBlocking does
        // not return until that child has finished, so by then the job is already complete.
        return runBlocking {
            launch {
                // For each view, the rotation runs from initial to final with countRepeat extra
                // cycles, started on the UI thread and followed by a delayTime pause.
                for (eachView in view) {
                    val rotation = ObjectAnimator.ofFloat(eachView,
                        "rotation", initial, final)
                    rotation.setRepeatCount(countRepeat)
                    rotation.setDuration(durationTime);
                    val mAnimSet = AnimatorSet()
                    mAnimSet.play(rotation)
                    activity.runOnUiThread {
                        mAnimSet.start()
                    }
                    delay(delayTime)
                }
            }
        }
    }

    fun animateGridOne (views: Array<T>) {
        // Each single-value ofFloat animates from the view's present value to the target, here
        // over 200 ms.
        for ((index, imgv) in views.withIndex()) {
            val mTranslateY = ObjectAnimator.ofFloat(imgv, "translationY", 0f)
            val mTranslateX = ObjectAnimator.ofFloat(imgv, "translationX", 0f)
            mTranslateY.setDuration(200)
            mTranslateX.setDuration(200)
            // Height scale grows with position: index 0 goes to 0, index 2 to 0.6 and index 4 to
            // 1.2, while the width scale goes back to 1.
            val mScaleY = ObjectAnimator.ofFloat(imgv, "scaleY", 0.3f * index)
            val mScaleX = ObjectAnimator.ofFloat(imgv, "scaleX", 1f)
            mScaleY.setDuration(200)
            mScaleX.setDuration(200)
            val mAnimSet = AnimatorSet()
            mAnimSet.play(mTranslateY).with(mTranslateX).with(mScaleY).with(mScaleX)
            mAnimSet.start()
        }
    }

    /**
     * Shrinks every view to 0.8 and nudges it diagonally by 7 px, alternating direction by
     * position: index 0 moves to (-7, -7) and index 1 moves to (7, 7).
     */
    fun animateGridTwo(views: Array<T>) {
        for ((index, imgv) in views.withIndex()) {
            val mTranslateY = ObjectAnimator.ofFloat(imgv, "translationY", if (index % 2 == 0) -7f else 7f );
            val mTranslateX = ObjectAnimator.ofFloat(imgv, "translationX", if (index % 2 == 0) -7f else 7f );
            mTranslateY.setDuration(200);
            mTranslateX.setDuration(200);
            val mScaleY = ObjectAnimator.ofFloat(imgv, "scaleY", 0.8f);
            val mScaleX = ObjectAnimator.ofFloat(imgv, "scaleX", 0.8f);
            mScaleY.setDuration(200);
            mScaleX.setDuration(200);
            val mAnimSet = AnimatorSet();
            mAnimSet.play(mScaleY).with(mScaleX).with(mTranslateY).with(mTranslateX);
            mAnimSet.start();
        }
    }

    fun animateGridThree(views: Array<T>) {
        for ((index, imgv) in views.withIndex()) {
            // Even indexes move further the later they sit: index 0 gets 0 and index 2 gets -8.
            // Every odd index gets a fixed +8 on both axes.
            val mTranslateY = ObjectAnimator.ofFloat(imgv, "translationY", if (index % 2 == 0) index * -4f else 8f );
            val mTranslateX = ObjectAnimator.ofFloat(imgv, "translationX", if (index % 2 == 0) index * -4f else 8f );
            mTranslateY.setDuration(200);
            mTranslateX.setDuration(200);
            val mScaleY = ObjectAnimator.ofFloat(imgv, "scaleY", 0.7f);
            val mScaleX = ObjectAnimator.ofFloat(imgv, "scaleX", 0.7f);
            mScaleY.setDuration(200);
            mScaleX.setDuration(200);
            val mAnimSet = AnimatorSet();
            mAnimSet.play(mScaleY).with(mScaleX).with(mTranslateY).with(mTranslateX);
            mAnimSet.start();
        }
    }

    fun animateGridFour(views: Array<T>) {
        for ((index, imgv) in views.withIndex()) {
            // Uses the 1-based position p = index + 1, giving -3p when p is even and 3p when it is
            // odd: index 0 goes to 3, index 1 to -6 and index 2 to 9.
            val mTranslateY = ObjectAnimator.ofFloat(imgv, "translationY", if ((index + 1) % 2 == 0) ((index + 1) * -3f) else (index + 1) * 3f );
            val mTranslateX = ObjectAnimator.ofFloat(imgv, "translationX", if ((index + 1) % 2 == 0) (index + 1) * -3f else (index + 1) * 3f );
            mTranslateY.setDuration(200);
            mTranslateX.setDuration(200);
            val mScaleY = ObjectAnimator.ofFloat(imgv, "scaleY", 0.7f);
            val mScaleX = ObjectAnimator.ofFloat(imgv, "scaleX", 0.7f);
            mScaleY.setDuration(200);
            mScaleX.setDuration(200);
            val mAnimSet = AnimatorSet();
            mAnimSet.play(mScaleY).with(mScaleX).with(mTranslateY).with(mTranslateX);
            mAnimSet.start();
        }
    }

    /**
     * Restores full size and opacity and lifts each view 30 px upward. The alpha animator has no
     * duration set, so it keeps the library's default, while the others run for 200 ms.
     */
    fun animateResizerEnabled(views: Array<T>) {
        for (txv in views) {
            val mAlpha = ObjectAnimator.ofFloat(txv, "alpha", 1f)
            val mTranslateY = ObjectAnimator.ofFloat(txv, "translationY", -30f);
            val mTranslateX = ObjectAnimator.ofFloat(txv, "translationX", 0f);
            mTranslateY.setDuration(200);
            mTranslateX.setDuration(200);
            val mScaleY = ObjectAnimator.ofFloat(txv, "scaleY", 1f);
            val mScaleX = ObjectAnimator.ofFloat(txv, "scaleX", 1f);
            mScaleY.setDuration(200);
            mScaleX.setDuration(200);
            val mAnimSet = AnimatorSet();
            mAnimSet.play(mScaleY).with(mScaleX).with(mTranslateY).with(mTranslateX).with(mAlpha)
            mAnimSet.start();
        }
    }

    /**
     * Mirrors animateResizerEnabled but settles the views at half opacity and no vertical offset.
     */
    fun animateResizerDisabled(views: Array<T>) {
        for (txv in views) {
            val mAlpha = ObjectAnimator.ofFloat(txv, "alpha", 0.5f)
            val mTranslateY = ObjectAnimator.ofFloat(txv, "translationY", 0f);
            val mTranslateX = ObjectAnimator.ofFloat(txv, "translationX", 0f);
            mTranslateY.setDuration(200);
            mTranslateX.setDuration(200);
            val mScaleY = ObjectAnimator.ofFloat(txv, "scaleY", 1f);
            val mScaleX = ObjectAnimator.ofFloat(txv, "scaleX", 1f);
            mScaleY.setDuration(200);
            mScaleX.setDuration(200);
            val mAnimSet = AnimatorSet();
            mAnimSet.play(mScaleY).with(mScaleX).with(mTranslateY).with(mTranslateX).with(mAlpha)
            mAnimSet.start();
        }
    }

    fun animOpenContextListMenu(frameView: T, imgView: T) {
        (frameView as View).visibility = View.VISIBLE
        val mRotation = ObjectAnimator.ofFloat(imgView, "rotation", 0f, 315f);
        mRotation.setDuration(250);
        val mTranslate = ObjectAnimator.ofFloat(frameView, "translationY", -0f);
        mTranslate.setRepeatCount(0);
        mTranslate.setDuration(250);
        // The middle keyframe is already 1.0, so the frame becomes fully opaque during the first
        // half of the animation's progress and stays opaque for the rest.
        val mAlphaLevel = ObjectAnimator.ofFloat(frameView, "alpha", 0.25f, 1.0f, 1.0f);
        mAlphaLevel.setDuration(500);
        // The frame swings from edge-on (90 degrees about X) to flat while the icon turns to 315
        // degrees, so both parts run together for 250 ms.
        val mRotX = ObjectAnimator.ofFloat(frameView, "rotationX", 90f, 0f);
        mRotX.setDuration(250);
        mRotation.interpolator = AccelerateDecelerateInterpolator()
        val mFinalFlip = AnimatorSet();
        mFinalFlip.play(mRotation).with(mTranslate).with(mAlphaLevel).with(mRotX)
        mFinalFlip.start()
    }

    fun animCloseContextListMenu(frameView: T, imgView: T) {
        (frameView as View).visibility = View.VISIBLE
        val mRotation = ObjectAnimator.ofFloat(imgView, "rotation", 315f, 0f);
        mRotation.setDuration(250);
        val mTranslate = ObjectAnimator.ofFloat(frameView, "translationY", 0f);
        mTranslate.setRepeatCount(0);
        mTranslate.setDuration(250);
        val mAlphaFirst = ObjectAnimator.ofFloat(frameView, "alpha", 1f, 1.0f, 0.5f);
        mAlphaFirst.setDuration(250);
        val mAlphaLevel = ObjectAnimator.ofFloat(frameView, "alpha", 0.25f, 1.0f, 1.0f);
        mAlphaLevel.setDuration(250);
        val mRotX = ObjectAnimator.ofFloat(frameView, "rotationX", 0f, 90f);
        mRotX.setDuration(250);
        mRotation.interpolator = AccelerateDecelerateInterpolator()
        val mFinalFlip = AnimatorSet();
        // Every animator is tied to the first one with with(), so the icon's return to 0 degrees,
        // the two alpha animators and the flip back to 90 degrees all start at the same moment.
        mFinalFlip.play(mRotation).with(mTranslate).with(mAlphaFirst).with(mAlphaLevel).with(mRotX)
        mFinalFlip.start()
    }

    fun fadeIn(view : T) {
        val mAlphaLevel = ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1.0f, 1.0f);
        mAlphaLevel.setDuration(500);
        mAlphaLevel.start()
    }

    fun fadeOut(view : T) {
        // Stays fully opaque for the first half of the animation's progress, then drops to 0 by
        // the end of the 500 ms.
        val mAlphaLevel = ObjectAnimator.ofFloat(view, "alpha", 1f, 1.0f, 0.0f);
        mAlphaLevel.setDuration(500);
        mAlphaLevel.start()
    }

    /**
     * Does the same fade as fadeOut but returns the started animator, so the caller can attach a
     * listener or cancel it.
     */
    fun fadeOutObject(view : T) : ObjectAnimator {
        val mAlphaLevel = ObjectAnimator.ofFloat(view, "alpha", 1f, 1.0f, 0.0f)
        mAlphaLevel.setDuration(500)
        mAlphaLevel.start()
        return mAlphaLevel
    }

    fun animateIconOpenSlidingMenu(view : T) {
        // Turns the icon to 270 degrees while sliding it 20 px left over 300 ms;
        // animateIconCloseSlidingMenu reverses both.
        val mRot = ObjectAnimator.ofFloat(view, "rotation", 0f, 270f)
        mRot.setRepeatCount(0)
        mRot.setDuration(300)
        val mTran = ObjectAnimator.ofFloat(view, "translationX", - 20f)
        mTran.setRepeatCount(0)
        mTran.setDuration(300)
        val mEndAni = AnimatorSet()
        mEndAni.play(mRot).with(mTran)
        mEndAni.start()
    }

    fun animateIconCloseSlidingMenu(view : T) {
        val mRot = ObjectAnimator.ofFloat(view, "rotation", 270f, 0f)
        mRot.setRepeatCount(0)
        mRot.setDuration(300)
        val mTran = ObjectAnimator.ofFloat(view, "translationX", 0f)
        mTran.setRepeatCount(0)
        mTran.setDuration(300)
        val mEndAni = AnimatorSet()
        mEndAni.play(mRot).with(mTran)
        mEndAni.start()
    }

    /**
     * Plays four single-value moves one after another through before(), each starting from where
     * the previous one stopped: up to -200 over 1000 ms, down to 100 over 750 ms, to -10 over 500
     * ms, then back to 0 over 250 ms, 2500 ms in all.
     */
    fun translationVertical(view : T) {
        val move_up = ObjectAnimator.ofFloat(view, "translationY", - 200f)
        move_up.setRepeatCount(0)
        move_up.setDuration(1000)

        val move_down = ObjectAnimator.ofFloat(view, "translationY", 100f)
        move_down.setRepeatCount(0)
        move_down.setDuration(750)

        val bounce = ObjectAnimator.ofFloat(view, "translationY", - 10f)
        bounce.setRepeatCount(0)
        bounce.setDuration(500)

        val reset = ObjectAnimator.ofFloat(view, "translationY", 0f)
        reset.setRepeatCount(0)
        reset.setDuration(250)
        val mAniSet = AnimatorSet()
        mAniSet.play(move_up).before(move_down)
        mAniSet.play(move_down).before(bounce)
        mAniSet.play(bounce).before(reset)
        mAniSet.start()
    }

    fun flipRight(view : T) {
        // Turns about the Y axis from 180 back to 0 degrees over 3500 ms, easing in and out;
        // flipLeft turns the other way, from 0 to 180.
        val animator = ObjectAnimator.ofFloat(view, "rotationY", 180f, 0f)
        animator.setDuration(3500)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    fun flipLeft(view : T) {
        val animator = ObjectAnimator.ofFloat(view, "rotationY", 0f, 180f)
        animator.setDuration(3500)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    fun flipSort(views: Array<T>, reverse: Boolean) {
        // The array needs at least two elements, or the index throws an
        // ArrayIndexOutOfBoundsException. Element 1 spins a full turn about Y over 650 ms.
        val mRotImgY = ObjectAnimator.ofFloat(views[1], "rotationY", 0f, 360f);
        // reverse true runs from 180 to 0, and false runs from 0 to -180, so each direction ends
        // where the other begins when taken modulo 360.
        val mRotImgX = ObjectAnimator.ofFloat(views[0], "rotationX", if (reverse == true) 180f else 0f, if (reverse == false) -180f else 0f);
        mRotImgY.setDuration(650);
        mRotImgX.setDuration(400);
        mRotImgY.interpolator = AccelerateDecelerateInterpolator()
        mRotImgX.interpolator = AccelerateDecelerateInterpolator()
        val mAnimSet = AnimatorSet();
        mAnimSet.play(mRotImgY).with(mRotImgX);
        mAnimSet.start();
    }

    /**
     * Takes a View directly rather than T. It animates from the present angle to 0 when collapsed
     * or to 90 when expanded, over the given milliseconds.
     */
    fun flipExpandableArrow(v: View, isExpanded : Boolean, duration: Int) {
        val mRotation = ObjectAnimator.ofFloat(v, "rotation", if (!isExpanded) 0F else 90F);
        mRotation.setDuration(duration.toLong());
        mRotation.interpolator = AccelerateDecelerateInterpolator()
        val mFinalFlip = AnimatorSet();
        mFinalFlip.play(mRotation)
        mFinalFlip.start()
    }

    /**
     * The rotation is started on its own and then again as part of the set. The returned set lets
     * the caller react when the flip ends.
     */
    fun flipUp(view: T): AnimatorSet {
        val mAlphaLevel = ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1.0f, 1.0f)
        mAlphaLevel.setDuration(500)
        val mRotX = ObjectAnimator.ofFloat(view, "rotationX", 90f, 0f)
        mRotX.setDuration(150)
        mRotX.interpolator = AccelerateDecelerateInterpolator()
        mRotX.start()
        val mFinalFlip = AnimatorSet()
        mFinalFlip.play(mAlphaLevel).with(mRotX)
        mFinalFlip.start()
        return mFinalFlip
    }

    fun flipDown(view: T): AnimatorSet {
        // The view stays fully opaque for the first half of the progress and then dims to 0.25,
        // while the rotationX flip to edge-on finishes in 150 ms.
        val mAlpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 1.0f, 0.25f)
        mAlpha.setDuration(250)
        val mRotX = ObjectAnimator.ofFloat(view, "rotationX", 0f, 90f)
        mRotX.setDuration(150)
        mRotX.interpolator = AccelerateDecelerateInterpolator()
        mRotX.start()
        val mFinalFlip = AnimatorSet()
        mFinalFlip.play(mAlpha).with(mRotX)
        mFinalFlip.start()
        return mFinalFlip
    }

    /**
     * Shrinks the view to 90 percent from whatever scale it has now, so calling it twice in a row
     * has no further effect; scaleDeselection returns it to 1.
     */
    fun scaleSelection(view: T) {
        val mScalX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f);
        val mScalY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f);
        mScalX.setDuration(500);
        mScalY.setDuration(500);
        val mAnimSet = AnimatorSet();
        mAnimSet.play(mScalX).with(mScalY);
        mAnimSet.start();
    }

    fun scaleDeselection(view: T) {
        val mScalX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
        val mScalY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
        mScalX.setDuration(500);
        mScalY.setDuration(500);
        val mAnimSet = AnimatorSet();
        mAnimSet.play(mScalX).with(mScalY);
        mAnimSet.start();
    }

    fun scaleDown(view: T) {
        // Explicit start values make the view jump to full size first, then shrink to half over
        // 2000 ms. scaleUp runs the same path in reverse.
        val mScalX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f);
        val mScalY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f);
        mScalX.setDuration(2000);
        mScalY.setDuration(2000);
        val mAnimSet = AnimatorSet();
        mAnimSet.play(mScalX).with(mScalY);
        mAnimSet.start();
    }

    fun scaleUp(view: T) {
        val mScalX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f);
        val mScalY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f);
        mScalX.setDuration(2000);
        mScalY.setDuration(2000);
        val mAnimSet = AnimatorSet();
        mAnimSet.play(mScalX).with(mScalY);
        mAnimSet.start();
    }

    fun rotateHomeIcon(view: T) {

    }
}
